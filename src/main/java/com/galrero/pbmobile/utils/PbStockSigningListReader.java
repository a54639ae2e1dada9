/*
 * Turns a CRLF-separated signing configuration into a map from quote code to rule, kept in one
 * shared map that each parse clears and refills. Message lines fill a digit-keyed table. Each
 * Stock line looks up its message, records the first %...% placeholder via extractMatcher, and
 * takes market and code from its last two comma fields. transferString fills such a placeholder
 * from a yyyymmdd-style integer.
 */
package com.galrero.pbmobile.utils;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

/*
 * 解析股票签约配置文本（按换行分行）：
 * 含 Message 的行，取其后第一个数字作为消息编号，逗号分隔的最后一段为消息内容；
 * 含 Stock 的行，取其后第一个数字对应的消息内容，逗号分隔的倒数第二段为交易市场、最后一段为行情代码。
 */
public class PbStockSigningListReader {
    public static final PbStockSigningListReader instance = new PbStockSigningListReader();
    public final String msgKeyword = "Message";
    public final String stockKeyword = "Stock";
    /**
     * This is null until the first parseString; getMapRuls returns this same object, so a later
     * parse changes results already handed out.
     */
    public ArrayMap<String,ConfigBean> mapRules;

    public PbStockSigningListReader(){}

    public static PbStockSigningListReader getInstance(){
        return instance;

    }

    public static class ConfigBean{
       public String tradeMarket;//交易市场
       public String hqcode;//行情代码
       public String matcher;//消息内容中的%占位符%
       public String msgContent;//消息内容
       public String logintType;
    }
    /**
     * 从开始指定索引位置去查询第一个数字
     */

    public final int parseFirstDigit(String content,int index){
        //越界判断
        if(index >=content.length() || index<=-1)
            return -1;

        // Only a single digit is read, so "Message12" yields 1; the +7 and +5 offsets in
        // parseString are the lengths of "Message" and "Stock".
        for(int i =index;i<content.length();i++){
            char c = content.charAt(i);
            if('0'<=c && c<='9'){
                return Integer.parseInt(String.valueOf(c));
            }
        }
        return -1;
    }

    public final String extractMatcher(String msgContent, ConfigBean configBean) {
        if(msgContent == null)
            return msgContent;
        // Takes the first pair of percent signs, inclusive: "pay %YYYYMMDD% now" gives
        // "%YYYYMMDD%". With fewer than two signs, matcher stays null; the text is returned
        // unchanged.
        int index = msgContent.indexOf("%");
        int lastIndex = msgContent.indexOf("%",index+1);
        if(-1!=index && -1!=lastIndex){
            String matcher = msgContent.substring(index,++lastIndex);
            configBean.matcher = matcher;
        }

        return msgContent;
    }

    /*
        * 获取所有的解析和替换规则
        */
    public ArrayMap<String,ConfigBean> getMapRuls(){
        return mapRules;
    }

    public static String transferString(String content,int num) {
        if (TextUtils.isEmpty(content))
            return "";
        // Fills year, then month, then day, without zero padding: num 12340506 turns
        // "%YYYY-MM-DD%" into "1234-5-6" once the percent signs are stripped.
        if (content.contains("YYYY"))
            content = content.replace("YYYY", String.valueOf(num/10000));
        if (content.contains("yyyy"))
            content = content.replace("yyyy", String.valueOf(num/10000));
        if (content.contains("MM"))
            content = content.replace("MM", String.valueOf(num/100 % 100));
        if (content.contains("mm"))
            content = content.replace("mm", String.valueOf(num/100 % 100));
        if (content.contains("DD"))
            content = content.replace("DD", String.valueOf(num%100));
        if (content.contains("dd"))
            content = content.replace("dd", String.valueOf(num%100));
        return content.replaceAll("%", "");
    }

    public ArrayMap<String,ConfigBean> parseString(String content){

        if(mapRules ==null)
            mapRules = new ArrayMap<>();
        else
            mapRules.clear();

        if(TextUtils.isEmpty(content))
            return mapRules;


        SparseArray<String> messageMap = new SparseArray<>();

        String[] rules = content.split("\\r\\n");

        if(rules == null || rules.length<=0) {
            return mapRules;
        }

        for(int i = 0;i<rules.length;i++){
            if(TextUtils.isEmpty(rules[i]))
                continue;
            int indexMessage = rules[i].indexOf(msgKeyword);

            // The message text is the last comma field; Java's split drops trailing empty fields,
            // so a trailing comma does not make it empty.
            if(-1!=indexMessage){
                int keyMessage = parseFirstDigit(rules[i],indexMessage+7);
                if(-1!=keyMessage){
                    String[] result = rules[i].split(",");
                    messageMap.put(keyMessage,result[result.length-1]);
                }

            }
            int indexStock = rules[i].indexOf(stockKeyword);
            if(-1!=indexStock){
                ConfigBean configBean = new ConfigBean();
                int key = parseFirstDigit(rules[i],indexStock+5);
                // A Stock line can only see messages from earlier lines; an unknown or missing
                // number leaves msgContent and matcher null.
                String msgContent = messageMap.get(key);
                configBean.msgContent = msgContent;
                extractMatcher(msgContent,configBean);
                String[] result = rules[i].split(",");
                // Rules need at least two comma fields and are keyed by quote code, so a repeated
                // code keeps the last line's rule.
                if(result.length>1){
                    configBean.tradeMarket = result[result.length-2];
                    configBean.hqcode = result[result.length-1];
                    configBean.logintType = "6";
                    mapRules.put(configBean.hqcode,configBean);

                }

            }
        }
        return mapRules;

    }

}
