/*
 * Supplies the option trade list settings through BaseConfig's two overrides: a config file name
 * and a built-in JSON default. The JSON describes three lists, dealings, entrust and position.
 * Each list entry is either a display column or a marker object flagged by isExtra or isMoneyInfo.
 * getInstance hands one shared object to every caller, built the first time it is asked for.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

public class OptionListConfigs extends BaseConfig {

    /**
     * volatile makes an instance published by one thread fully visible to the unlocked first check
     * in other threads.
     */
    public static volatile OptionListConfigs instance;

    public static OptionListConfigs getInstance() {
        // After the first creation this unlocked check returns at once, so later calls never take
        // the lock.
        if (instance == null) {
            synchronized (OptionListConfigs.class) {
                // Re-checking under the class lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new OptionListConfigs();
                }
            }
        }

        return instance;
    }

    @Override
    public String getConfFileName() {
        // A bare file name with no directory, always the same for this config.
        return "pbOptionTradeConfig.cfg";
    }

    /**
     * The columns bind these fields. Dealings: name 64, direction 112 and 117, price 114, volume
     * 113, time 116, with extras 133, 126 and 63. Entrust: 64, 112 and 117, price 129,
     * filled/pending 113 and 130 joined by "/", and status 156, with extras 159 and 163. Position:
     * 64, 135 and 137, 136 and 138, and 141, with no extras and money fields 97, 101, 111 and 345.
     * Every value, including widths and flags, is a JSON string such as "0.20" or "true", so
     * readers must parse text. Fields 64, 137, 138 and 141 are rewritten on each record by
     * OptionDataManager.refreshPositionData; 156 is also the field PbSBWTListAdapter tests for
     * cancelability.
     */
    @Override
    public String getDefaultConfJson() {
        // Default layout: "dealings", "entrust" and "position" list their columns. A cellWidth is
        // a fraction of the row width; a subscriptionInfo with two field ids shows both values
        // joined by "divider"; an item with isExtra lists extra fields shown on expand, and the
        // position list also has a money summary. Entrust widths sum to 1.00
        // (0.20+0.20+0.25+0.20+0.15), while position widths sum to 0.998 (0.25+0.25+0.298+0.20).
        // The option position pages (qqtrade) read a cell's "name", "width" (dp) and "tag".
        // The position dividers are written "\\r\\n" in Java so the JSON text holds the escape and
        // parses to a real line break.
        return "{\n" +
                "    \"dealings\": [\n" +
                "        {\n" +
                "            \"cellName\": \"名称\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"方向\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"112,117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成交价\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"114\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成交量\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"113\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成交时间\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"116\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [\n" +
                "                {\n" +
                "                    \"field\": \"133\",\n" +
                "                    \"name\": \"成交金额\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"126\",\n" +
                "                    \"name\": \"是否备兑\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"63\",\n" +
                "                    \"name\": \"合约编码\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"entrust\": [\n" +
                "        {\n" +
                "            \"cellName\": \"名称\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"方向\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"112,117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"委托价格\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"129\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"已成/挂单\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"divider\": \"/\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"113,130\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"状态\",\n" +
                "            \"cellWidth\": \"0.15\",\n" +
                "            \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"156\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [\n" +
                "                {\n" +
                "                    \"field\": \"159\",\n" +
                "                    \"name\": \"委托时间\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"163\",\n" +
                "                    \"name\": \"备注\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"position\": [\n" +
                "        {\n" +
                "            \"cellName\": \"合约\",\n" +
                "            \"name\": \"合约\", \"width\": \"90\", \"tag\": \"position_name\",\n" +
                "            \"cellWidth\": \"0.250\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"持仓/可用\",\n" +
                "            \"name\": \"持仓/可用\", \"width\": \"90\", \"tag\": \"position_cc_ky\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "            \"divider\": \"\\r\\n\",\n" +
                "\t\t\t\"pos\":\"middle\",\n" +
                "            \"subscriptionInfo\": \"135,137\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"开仓均价/现价\",\n" +
                "            \"name\": \"开仓均价/现价\", \"width\": \"100\", \"tag\": \"position_kcj_xj\",\n" +
                "            \"cellWidth\": \"0.298\",\n" +
                "            \"divider\": \"\\r\\n\",\n" +
                "\t\t\t\"pos\":\"middle\",\n" +
                "            \"subscriptionInfo\": \"136,138\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"浮动盈亏\",\n" +
                "            \"name\": \"浮动盈亏\", \"width\": \"80\", \"tag\": \"position_fdyk\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "\t\t\t\"pos\":\"right\",\n" +
                "            \"subscriptionInfo\": \"141\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"isMoneyInfo\": \"true\",\n" +
                "            \"moneyInfo\": [\n" +
                "                {\n" +
                "                    \"field\": \"97\",\n" +
                "                    \"name\": \"总资产\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"101\",\n" +
                "                    \"name\": \"浮动盈亏\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"111\",\n" +
                "                    \"name\": \"可用资金\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"345\",\n" +
                "                    \"name\": \"风险度\"\n" +
                "                }\n" +
                "            ]\n" +
                "        }\n" +
                "    ]\n" +
                "}";
    }
}
