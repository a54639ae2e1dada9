/*
 * Holds the file names of the option, stock and future trade configurations, plus two built-in
 * JSON layouts: one for stocks and one for options. Each layout has three arrays, dealings,
 * entrust and position, that list the columns of a page. Each column has a display name, a width
 * fraction, an alignment under pos, and one or more comma-separated field codes under
 * subscriptionInfo, with a divider string where a cell lists two codes. An element flagged isExtra
 * lists further field and name pairs. The position array ends with the isMoneyInfo element whose
 * moneyInfo array BasePositionHeaderAdapter turns into header cells.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

/**
 * Only static constants. The keys inside the JSON strings are the values named in ConfigFields,
 * for example cellWidth through ConfigFields.width and pos through ConfigFields.gravity.
 */
public final class ConfigConst {
    /**
     * Bare file names with no directory part; the location they are resolved against is not set in
     * this class.
     */
    public static final String OPTION_CFG_FILE = "pbOptionTradeConfig.cfg";
    public static final String STOCK_CFG_FILE = "pbStockTradeConfig.cfg";
    /**
     * This class holds built-in layouts for stock and option only, with no default JSON for this
     * futures file.
     */
    public static final String FUTURE_CFG_FILE = "pbFutureTradeConfig.cfg";

    /**
     * Stock layout. Widths in each array add up to about one: dealings is 5 × 0.20 = 1.00, entrust
     * is 0.20 + 0.20 + 0.20 + 0.23 + 0.17 = 1.00, and position is 0.25 + 0.25 + 0.248 + 0.25 =
     * 0.998. Entrust joins its two codes with "/". In position, the Java text "\\r\\n" becomes the
     * JSON escape \r\n, which a parser reads as a carriage return and a line feed. The position
     * extraInfo is an empty array. Its moneyInfo codes 97, 96 and 457 have no branch of their own
     * in getContentFromField, so they take the plain lookup.
     */
    public static final String defaultStockJson = "{\n" +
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
            "            \"cellWidth\": \"0.25\",\n" +
            "             \"pos\": \"left\",\n" +
            "            \"subscriptionInfo\": \"64\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"cellName\": \"持仓/可用\",\n" +
            "            \"cellWidth\": \"0.25\",\n" +
            "            \"pos\": \"middle\",\n" +
            "            \"divider\": \"\\r\\n\",\n" +
            "            \"subscriptionInfo\": \"135,137\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"cellName\": \"成本/现价\",\n" +
            "            \"cellWidth\": \"0.248\",\n" +
            "\t\t\t\"divider\": \"\\r\\n\",\n" +
            "             \"pos\": \"right\",\n" +
            "            \"subscriptionInfo\": \"136,138\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"cellName\": \"盈亏\",\n" +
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

    /**
     * Option layout, with the same three arrays. Entrust widths add up to 0.20 + 0.20 + 0.25 +
     * 0.20 + 0.15 = 1.00, and position widths to 0.250 + 0.25 + 0.298 + 0.20 = 0.998. The first
     * position cell has no pos key. In the moneyInfo element, isMoneyInfo comes before moneyInfo,
     * which does not matter because JSON object members are unordered. It is still the last
     * position element, so the adapter's constructor takes it on its first check. Its codes 101
     * and 345 get the signed, coloured floating gain and the "--.--%" placeholder from
     * getContentFromField.
     */
    public static final String defaultOptionJson = "{\n" +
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
            "            \"cellWidth\": \"0.250\",\n" +
            "            \"subscriptionInfo\": \"64\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"cellName\": \"持仓/可用\",\n" +
            "            \"cellWidth\": \"0.25\",\n" +
            "            \"divider\": \"\\r\\n\",\n" +
            "\t\t\t\"pos\":\"middle\",\n" +
            "            \"subscriptionInfo\": \"135,137\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"cellName\": \"开仓均价/现价\",\n" +
            "            \"cellWidth\": \"0.298\",\n" +
            "            \"divider\": \"\\r\\n\",\n" +
            "\t\t\t\"pos\":\"middle\",\n" +
            "            \"subscriptionInfo\": \"136,138\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"cellName\": \"浮动盈亏\",\n" +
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
