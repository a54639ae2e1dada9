/*
 * Holds one process-wide string map that callers fill with put and read back with get, reached
 * through getInstance, which hands out the single instance the nested holder creates.
 */
package com.galrero.h5browser.data;

import java.util.HashMap;

public class PbEWebStoreData {
    public HashMap<String,String> values=new HashMap<>();

    private PbEWebStoreData(){

    }

    public static PbEWebStoreData getInstance(){
        return PbEWebStoreDataHolder.getInstance();
    }

    public void clear()
    {
        values.clear();
    }

    public void clearWithKey(String key){
        values.remove(key);
    }

    /**
     * Missing keys and a null map both read as an empty string, so an absent key and a stored
     * empty value look the same to callers.
     */
    public String get(String key)
    {
        if (values == null)
        {
            return "";
        }
        String ret = values.get(key);
        return ret==null?"":ret;
    }

    public boolean put(String key, String value){
        if(values==null){
            values = new HashMap<>();
        }
        values.put(key, value);
        return true;
    }

    public static class PbEWebStoreDataHolder{
        public static final PbEWebStoreData INSTANCE = new PbEWebStoreData();

        public static PbEWebStoreData getInstance(){
            return INSTANCE;
        }
    }
}
