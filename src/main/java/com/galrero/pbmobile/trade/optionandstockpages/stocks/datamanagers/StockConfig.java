/*
 * Provides the stock trading screens with one shared configuration object. It is a lazily created
 * singleton that names its config file and supplies a built-in JSON layout for the dealings,
 * entrust and position lists. Each list is an array of column entries, each holding a label, a
 * width fraction, an alignment and comma-separated field ids. These are followed by special
 * entries flagged isExtra or isMoneyInfo, which carry label and field pairs instead of a column.
 * The stock list-item views read these arrays through getDealingsJson, getEntrustJson and
 * getPositionJson, inherited from BaseConfig.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

/**
 * Get this through getInstance. No constructor is declared, so the implicit public one would still
 * build a second, separate configuration object.
 */
public class StockConfig extends BaseConfig {
    /**
     * Written only inside the synchronized block. Volatile makes the fully constructed object
     * visible to threads that read it in the unlocked first check.
     */
    public static volatile StockConfig instance;
    /**
     * Returned by getConfFileName, so changing it points this configuration at a different file
     * name.
     */
    private static final String DEFAULT_CONF_FILE_NAME = "pbStockTradeConfig.cfg";

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops a thread that waited on the lock from creating a second instance, so every
     * caller gets the same object.
     */
    public static StockConfig getInstance() {
        if (instance == null) {
            synchronized (StockConfig.class) {
                if (instance == null) {
                    instance = new StockConfig();
                }
            }
        }

        return instance;
    }


    /**
     * Hook from BaseConfig that names the file for this configuration; it always returns the
     * constant above.
     */
    @Override
    public String getConfFileName() {
        return DEFAULT_CONF_FILE_NAME;
    }

    /**
     * Every value in this JSON is a string, numbers and flags alike. StockPositionListItem parses
     * widths such as "0.20" with PbSTD.StringToValue and tests flags with "true".equalsIgnoreCase.
     * Column widths in each array sum to about a full row: dealings 5 × 0.20 = 1.0; entrust 0.20 ×
     * 3 + 0.23 + 0.17 = 1.0; position 0.25 + 0.25 + 0.248 + 0.25 = 0.998.
     */
    @Override
    public String getDefaultConfJson() {
        // In the position array the four columns must stay entries 0 to 3, ahead of the isExtra
        // and isMoneyInfo entries, because StockPositionListItem places its buttons by those
        // indices. Cells with two field ids, such as "113,130", carry a divider key. In the
        // position array the Java escape \\r\\n becomes the JSON text \r\n, which parses to a
        // carriage return and line feed rather than the literal "/" used in entrust. Only the
        // position entries also carry name, width and tag keys, and the position extraInfo list is
        // empty.
        String json = "{\n" +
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
                "\n" +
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
                "\n" +
                "                {\n" +
                "                    \"field\": \"66\",\n" +
                "                    \"name\": \"成交编号\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"field\": \"133\",\n" +
                "                     \"name\": \"成交金额\"\n" +
                "                }\n" +
                "\n" +
                "\n" +
                "\n" +
                "            ],\n" +
                "            \"isExtra\": \"true\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"entrust\": [\n" +
                "        {\n" +
                "            \"cellName\": \"名称\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "             \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"方向\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "             \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"112,117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"委托价格\",\n" +
                "            \"cellWidth\": \"0.20\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"subscriptionInfo\": \"129\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"已成/挂单\",\n" +
                "            \"cellWidth\": \"0.23\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"divider\": \"/\",\n" +
                "            \"subscriptionInfo\": \"113,130\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"状态\",\n" +
                "            \"cellWidth\": \"0.17\",\n" +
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
                "            \"cellName\": \"市值\",\n" +
                "            \"name\": \"名称/市值\", \"width\": \"90\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "             \"pos\": \"left\",\n" +
                "            \"subscriptionInfo\": \"64\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"持仓/可用\",\n" +
                "            \"name\": \"持仓/可用\", \"width\": \"90\", \"tag\": \"position_cc_ky\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "            \"pos\": \"middle\",\n" +
                "            \"divider\": \"\\r\\n\",\n" +
                "            \"subscriptionInfo\": \"135,137\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"成本/现价\",\n" +
                "            \"name\": \"成本/现价\", \"width\": \"89\", \"tag\": \"position_kcj_xj\",\n" +
                "            \"cellWidth\": \"0.248\",\n" +
                "\t\t\t\"divider\": \"\\r\\n\",\n" +
                "             \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"136,138\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"cellName\": \"盈亏\",\n" +
                "            \"name\": \"盈亏\", \"width\": \"90\", \"tag\": \"position_fdyk\",\n" +
                "            \"cellWidth\": \"0.25\",\n" +
                "\t\t\t\"divider\": \"\\r\\n\",\n" +
                "             \"pos\": \"right\",\n" +
                "            \"subscriptionInfo\": \"141\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"extraInfo\": [\n" +
                "\n" +
                "            ],\n" +
                "\n" +
                "            \"isExtra\": \"true\"\n" +
                "        },\n" +
                "\n" +
                "        {\n" +
                "           \"moneyInfo\": [\n" +
                "                 {\n" +
                "                     \"field\": \"97\",\n" +
                "                     \"name\": \"总资产\"\n" +
                "                 },\n" +
                "                 {\n" +
                "                      \"field\": \"96\",\n" +
                "                       \"name\": \"总市值\"\n" +
                "                 },\n" +
                "                 {\n" +
                "                       \"field\": \"457\",\n" +
                "                       \"name\": \"总盈亏\"\n" +
                "                  }\n" +
                "\n" +
                "        ],\n" +
                "        \"isMoneyInfo\": \"true\"\n" +
                "    }\n" +
                "  ]\n" +
                "}\n";

        return json;
    }




}
