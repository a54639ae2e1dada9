/*
 * Holds one automatic-exercise strategy record as public, mutable fields that the constructor
 * fills with empty strings and zeros, and it is Serializable so it can be passed whole.
 * getConfirmString turns those fields into a multi-line confirmation text. It picks the layout
 * from the numeric strategyPriority (0, 1, 3, 4 or 5) and asks PbOptionAutoExerciseUtils for the
 * scope name, the condition prefix and whether the value is a percent or a yuan amount. Whether
 * the exercise-quantity line appears also depends on the current trade data's mJYGT, mapped
 * through getJygtByPPFType. toString dumps every field.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbJYDataManager;

import java.io.Serializable;

public class PbOptionAutoStrategy implements Serializable {

    public boolean isOption;        //商品是否期权，true为期权，false为证券
    public String marketName;       //市场名称
    public String tradeMarket;      //交易市场，作为内部逻辑参数(SHQQ-A,SZQQ-A)
    public String tradeCode;        //交易代码
    public String optionName;       //合约名称加代码，用于显示
    public short hqMarket;          //合约在行情市场的编号
    public String hqCode;           //合约在行情市场的代码
    public String strategyType;     //策略类型
    public String strategyName;     //策略名称
    public String strategyValue;    //策略值
    public String strategyToggle;   //策略开关
    public String optionExerciseAmount; //行权数量
    public String optionExerciseDate;   //到期日
    public String optionDueDays;        //对到期日倒计时
    public int dueDays;         //剩余到期天数
    public String noteInfo;      //备注信息
    public String protocolNumber;//协议编号
    public String strategyPriority; //策略级别
    public String strategyPriorityDescription; //策略级别描述
    public String targetCode;       //对象代码
    public String targetName;       //对象名称
    public String targetType;
    public String optionType;

    /**
     * Every String starts as "" rather than null, so getConfirmString can call equalsIgnoreCase on
     * tradeMarket and optionType directly; callers that overwrite these fields must keep them
     * non-null for that to hold.
     */
    public PbOptionAutoStrategy() {
        isOption = false;
        marketName = "";
        tradeMarket = "";
        tradeCode = "";
        optionName = "";
        hqMarket = 0;
        hqCode = "";
        strategyType = "";
        strategyName = "";
        strategyValue = "";
        strategyToggle = "";
        optionExerciseAmount = "";
        optionExerciseDate = "";
        optionDueDays = "";
        dueDays = 0;
        noteInfo = "";
        protocolNumber = "";
        strategyPriority = "";
        strategyPriorityDescription = "";
        targetCode = "";
        targetName = "";
        targetType = "";
        optionType = "";
    }


    /**
     * Builds the text one line at a time, each ending in "\n": an optional scope line, then the
     * lines of the single branch chosen by priority. A priority outside 0, 1, 3, 4 and 5 leaves
     * only the scope line, or "" when strategyPriority is empty.
     */
    public String getConfirmString() {
        boolean IsJhgtShow = false;
        int iJYGT = PbOptionAutoExerciseUtils.getJygtByPPFType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT);
        // True only when the mapped trade type is 2; it hides the quantity line in the option part
        // of priority 4 and in priority 3, but not in priority 1.
        IsJhgtShow = (2 == iJYGT) ? true : false;
        int priority = 0;
        String info = "";
        // The scope line is written only when strategyPriority is non-empty, and its lookup uses
        // the int parse.
        if(!TextUtils.isEmpty(strategyPriority)){
            priority = PbSTD.StringToInt(strategyPriority);
            info += "行权范围:" + PbOptionAutoExerciseUtils.getStrategyScopeName(priority) + "\n";
        }
        // The branch is chosen from a separate double parse truncated by the cast, so "4.0"
        // selects branch 4 and "3.9" selects branch 3, whatever the int parse above produced.
        priority = (int) PbSTD.StringToDouble(strategyPriority);
        String amount = optionExerciseAmount;
        // A quantity of exactly "0" is shown as 全部 ("all"); any other string is shown unchanged,
        // including "".
        if ("0".equalsIgnoreCase(optionExerciseAmount)) {
            amount = "全部";
        }
        // Priority 4 has two layouts: option records show the contract and may show the quantity,
        // while others show the market and never the quantity.
        if (4 == priority) {
            if (isOption) {
                if (!TextUtils.isEmpty(optionName)) {
                    // Trimming and then removing embedded newlines keeps the contract name on the
                    // single line it is given.
                    info += "合约代码:" + optionName.trim().replace("\n", "") + "\n";
                }
                String strategyShow = strategyName;
                info += "策略:" + strategyShow + "\n";
                int showType = PbSTD.StringToInt(strategyType);
                String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(showType);
                String percentSymbol = PbOptionAutoExerciseUtils.isStrategyPercent(showType) ? "%" : "元";
                // Condition line, for example prefix P, value "5" and a percent type give "P 5
                // %即行权"; a non-percent type puts 元 in place of %.
                info += strategyPrefix + " " + strategyValue + " " + percentSymbol + "即行权" + "\n";
                if (!IsJhgtShow) {
                    info += "行权数量:" + " " + amount + " " + "\n";
                }
            } else {
                String marketTip = "上海股票期权";
                // Only tradeMarket "SHQQ-A" (any case) is labelled Shanghai; every other value,
                // including "", falls to Shenzhen.
                if (!tradeMarket.equalsIgnoreCase("SHQQ-A")) {
                    marketTip = "深圳股票期权";
                }
                info += "市场:" + " " + marketTip + " " + "\n";
                String strategyShow = strategyName;
                info += "策略:" + strategyShow + "\n";
                int showType = PbSTD.StringToInt(strategyType);
                String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(showType);
                String percentSymbol = PbOptionAutoExerciseUtils.isStrategyPercent(showType) ? "%" : "元";
                info += strategyPrefix + " " + strategyValue + " " + percentSymbol + "即行权" + "\n";
            }

        } else if (1 == priority) {
            // Priority 1 adds a contract-type line and always shows the quantity, ignoring
            // IsJhgtShow.
            String marketTip = "上海股票期权";
            if (!tradeMarket.equalsIgnoreCase("SHQQ-A")) {
                marketTip = "深圳股票期权";
            }
            info += "市场:" + " " + marketTip + " " + "\n";
            String typeTipShow = "认购";
            // Only optionType "C" (any case) shows 认购; anything else, including "", shows 认沽.
            if(!optionType.equalsIgnoreCase("C")){
                typeTipShow = "认沽";
            }
            info += "合约类型:" + " " + typeTipShow + " " + "\n";

            String strategyShow = strategyName;
            info += "策略:" + strategyShow + "\n";
            int showType = PbSTD.StringToInt(strategyType);
            String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(showType);
            String percentSymbol = PbOptionAutoExerciseUtils.isStrategyPercent(showType) ? "%" : "元";
            info += strategyPrefix + " " + strategyValue + " " + percentSymbol + "即行权" + "\n";
            info += "行权数量:" + " " + amount + " " + "\n";
        } else if (3 == priority) {
            // Priority 3 starts with the security name followed by its code in parentheses, then
            // uses the securities wording for the same SHQQ-A market test.
            info += "证券名称:" + targetName + "(" + targetCode + ")" + "\n";
            String marketTip = "上海证券";
            if (!tradeMarket.equalsIgnoreCase("SHQQ-A")) {
                marketTip = "深圳证券";
            }
            info += "市场:" + " " + marketTip + " " + "\n";
            String strategyShow = strategyName;
            info += "策略:" + strategyShow + "\n";
            int showType = PbSTD.StringToInt(strategyType);
            String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(showType);
            String percentSymbol = PbOptionAutoExerciseUtils.isStrategyPercent(showType) ? "%" : "元";
            info += strategyPrefix + " " + strategyValue + " " + percentSymbol + "即行权" + "\n";
            if (!IsJhgtShow) {
                info += "行权数量:" + " " + amount + " " + "\n";
            }
        } else if (5 == priority) {
            // Priority 5 shows only the strategy and its condition, with no market or quantity.
            String strategyShow = strategyName;
            info += "策略:" + strategyShow + "\n";
            int showType = PbSTD.StringToInt(strategyType);
            String strategyPrefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(showType);
            String percentSymbol = PbOptionAutoExerciseUtils.isStrategyPercent(showType) ? "%" : "元";
            info += strategyPrefix + " " + strategyValue + " " + percentSymbol + "即行权" + "\n";
        }else if(0 == priority){
            // Priority 0 prints strategyValue raw, without the prefix or unit the other branches
            // add.
            String marketTip = "上海股票期权";
            if (!tradeMarket.equalsIgnoreCase("SHQQ-A")) {
                marketTip = "深圳股票期权";
            }
            info += "市场:" + " " + marketTip + " " + "\n";
            String strategyShow = strategyName;
            info += "策略:" + strategyShow + "\n";
            info += "策略实值:" + strategyValue + "\n";
        }

        return info;
    }


    /**
     * Lists every field in declaration order, with String values in single quotes, for logging and
     * debugging.
     */
    @Override
    public String toString() {
        return "PbOptionAutoStrategy{" +
                "isOption=" + isOption +
                ", marketName='" + marketName + '\'' +
                ", tradeMarket='" + tradeMarket + '\'' +
                ", tradeCode='" + tradeCode + '\'' +
                ", optionName='" + optionName + '\'' +
                ", hqMarket=" + hqMarket +
                ", hqCode='" + hqCode + '\'' +
                ", strategyType='" + strategyType + '\'' +
                ", strategyName='" + strategyName + '\'' +
                ", strategyValue='" + strategyValue + '\'' +
                ", strategyToggle='" + strategyToggle + '\'' +
                ", optionExerciseAmount='" + optionExerciseAmount + '\'' +
                ", optionExerciseDate='" + optionExerciseDate + '\'' +
                ", optionDueDays='" + optionDueDays + '\'' +
                ", dueDays=" + dueDays +
                ", noteInfo='" + noteInfo + '\'' +
                ", protocolNumber='" + protocolNumber + '\'' +
                ", strategyPriority='" + strategyPriority + '\'' +
                ", strategyPriorityDescription='" + strategyPriorityDescription + '\'' +
                ", targetCode='" + targetCode + '\'' +
                ", targetName='" + targetName + '\'' +
                ", targetType='" + targetType + '\'' +
                ", optionType='" + optionType + '\'' +
                '}';
    }
}
