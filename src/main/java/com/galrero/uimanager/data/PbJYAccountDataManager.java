/*
 * Keeps an ordered, in-memory list of saved trade accounts in one shared instance and mirrors it
 * to a binary file chosen by fileMode. initHistoryAccountData sets the context and mode, clears
 * the list and loads the file. The add and remove methods then edit the list and rewrite the whole
 * file at once through startSaveMyTradeAccountImmediately. The file holds a 2-byte record count
 * followed, per account, by seven length-prefixed strings in a fixed order that the read and save
 * methods must keep in step. Accounts are matched by account, login type and account type,
 * ignoring case.
 */
package com.galrero.uimanager.data;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;

import java.util.ArrayList;

public class PbJYAccountDataManager {
    public static final String TRADE_ACCOUNT_PATH = "tradeaccount.dat";
    public static final String TRADE_ACCOUNT_PATH_FZ = "tradeaccount_FZ.dat";
    public static final String TAG = "PbTradeAccountDataManager";
    public static PbJYAccountDataManager instance;
    /**
     * Static and shared by every caller: "PBFILE_MODE_ZS" selects tradeaccount.dat,
     * "PBFILE_MODE_FZ" selects tradeaccount_FZ.dat, and any other value falls back to
     * tradeaccount.dat; a change takes effect on the next read or save.
     */
    public static String fileMode = "PBFILE_MODE_ZS";
    public static final int MAX_ACCOUNTS = 100;
    /**
     * Null until initHistoryAccountData runs; both readMyTradeAccountData and
     * saveMyTradeAccountData build their PbFileService from it.
     */
    public Context context;
    /**
     * 保存的数据
     */
    public ArrayList<PbUser> tradeAccountList = new ArrayList<>();

    /**
     * Synchronized on the class so that two threads calling at once cannot each create an
     * instance.
     */
    public static synchronized final PbJYAccountDataManager getInstance() {
        if (instance == null) {
            instance = new PbJYAccountDataManager();
        }
        return instance;
    }

    /*
     * 写入成功 返回0 帐号数已满 返回-2
     */
    public synchronized int AddToMyTradeAccount(PbUser data, int where) {
        // The cap is checked before any existing entry is removed, so with 100 entries even
        // re-adding a stored account returns -2.
        if (tradeAccountList.size() >= MAX_ACCOUNTS) {
            return -2;
        }
        int indexExist = indexOfAccount(data.getAccount(), data.getLoginType(), data.getAccountType());
        PbLog.d("add to my trade account : " + data.toString() + " indexExist:" + indexExist);
        // The list stores a fresh PbUser built from the caller's fields, never the caller's own
        // object.
        PbUser userData = new PbUser(data.getLoginType(), data.getAccountType(), data.getAccount(), data.getTradeServerName(), data.getTradeServerIP(),
                data.getNodeId());
        userData.setNodeSystemType(data.getNodeSystemType());
        // The old entry is removed first so each account appears once, and where then indexes the
        // shortened list; e.g. [A,B,C] with C re-added at where=0 becomes [C,A,B], while a
        // negative where or one at or past the size appends.
        if (indexExist >= 0 && indexExist < tradeAccountList.size()) {
            tradeAccountList.remove(indexExist);
        }
        if (where >= 0 && where < tradeAccountList.size()) {
            tradeAccountList.add(where, userData);
        } else {
            tradeAccountList.add(userData);
        }
        // Every successful add rewrites the file synchronously before 0 is returned.
        startSaveMyTradeAccountImmediately();
        return 0;
    }

    public synchronized int ClearMyTradeAccount() {
        tradeAccountList.clear();
        startSaveMyTradeAccountImmediately();
        return 0;
    }

    /*
     * 总是返回0
     */
    public synchronized int RemoveFromMyTradeAccount(PbUser data) {
        // indexOfAccount yields -1 or a valid index, and the file is rewritten only when an entry
        // was actually removed.
        int indexExist = indexOfAccount(data.getAccount(), data.getLoginType(), data.getAccountType());
        if (indexExist == -1) {
            return 0;
        } else if (indexExist >= 0 && indexExist < tradeAccountList.size()) {
            tradeAccountList.remove(indexExist);
            startSaveMyTradeAccountImmediately();
        }

        return 0;
    }

    /**
     * An out-of-range pos leaves the list and file untouched and still returns 0.
     */
    public synchronized int RemoveFromMyTradeAccount(int pos) {
        if (pos >= 0 && pos < tradeAccountList.size()) {
            tradeAccountList.remove(pos);
            startSaveMyTradeAccountImmediately();
        }
        return 0;
    }

    /**
     * 读取历史帐号信息
     */
    public final synchronized int readMyTradeAccountData() {
        int nReadPos = 0;
        PbFileService fileService = new PbFileService(context);
        String fileName = TRADE_ACCOUNT_PATH;
        if ("PBFILE_MODE_ZS".equals(fileMode)) {
            fileName = TRADE_ACCOUNT_PATH;
        } else if ("PBFILE_MODE_FZ".equals(fileMode)) {
            fileName = TRADE_ACCOUNT_PATH_FZ;
        }
        int nFileSize = fileService.getFileSize(fileName);
        // The buffer is one byte longer than the reported file size.
        byte[] pCachedData = new byte[nFileSize + 1];
        //创建一个byte数组 byte数组长度 要求是存一个文件里读出来的数据量
        PbLog.d(TAG, "ReadMyTradeAccountData -- size: " + nFileSize);
        // On -1 the list is left as it was, which after initHistoryAccountData is empty.
        int nReadSize = fileService.readFile(fileName, pCachedData);
        if (nReadSize == -1) {
            return -1;
        }

        // Each field below is read as a 2-byte length followed by that many bytes, advancing
        // nReadPos by both; the order is login type, account type, account, server name, server
        // IP, node ID and node system type, matching saveMyTradeAccountData.
        int nCount = PbByteBuffer.getShort(pCachedData, nReadPos);
        PbLog.d(TAG, "ReadMyTradeAccountData -- Num: " + nCount);
        nReadPos += 2;
        for (int i = 0; i < nCount; ++i) {
            int nStrLenLoginType = 0;
            String strLoginType;

            nStrLenLoginType = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byte[] byData = new byte[nStrLenLoginType];
            // Destination offset into byData for every getBytes call in this record.
            int nObjectID = 0;
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenLoginType);
            strLoginType = bytesToString(byData);
            nReadPos += nStrLenLoginType;

            int nStrLenAccountType = 0;
            String strAccountType;
            nStrLenAccountType = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byData = new byte[nStrLenAccountType];
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenAccountType);
            strAccountType = bytesToString(byData);
            nReadPos += nStrLenAccountType;

            int nStrLenAccountName = 0;
            String strAccountName;
            nStrLenAccountName = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byData = new byte[nStrLenAccountName];
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenAccountName);
            strAccountName = bytesToString(byData);
            nReadPos += nStrLenAccountName;

            int nStrLenServerName = 0;
            String strServerName;
            nStrLenServerName = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byData = new byte[nStrLenServerName];
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenServerName);
            strServerName = bytesToString(byData);
            nReadPos += nStrLenServerName;

            int nStrLenServerIP = 0;
            String strServerIP;
            nStrLenServerIP = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byData = new byte[nStrLenServerIP];
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenServerIP);
            strServerIP = bytesToString(byData);
            nReadPos += nStrLenServerIP;

            int nStrLenTradeNodeID = 0;
            String strTradeNodeID;
            nStrLenTradeNodeID = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byData = new byte[nStrLenTradeNodeID];
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenTradeNodeID);
            strTradeNodeID = bytesToString(byData);
            nReadPos += nStrLenTradeNodeID;

            int nStrLenTradeNodeSystemType = 0;
            String strTradeNodeSystemType;
            nStrLenTradeNodeSystemType = PbByteBuffer.getShort(pCachedData, nReadPos);
            nReadPos += 2;

            byData = new byte[nStrLenTradeNodeSystemType];
            PbByteBuffer.getBytes(pCachedData, nReadPos, byData, nObjectID, nStrLenTradeNodeSystemType);
            strTradeNodeSystemType = bytesToString(byData);
            nReadPos += nStrLenTradeNodeSystemType;

            PbUser userSave = new PbUser(strLoginType, strAccountType, strAccountName, strServerName, strServerIP, strTradeNodeID);
            userSave.setNodeSystemType(strTradeNodeSystemType);
            // Records are appended without a duplicate check, which is why initHistoryAccountData
            // clears the list before reading.
            tradeAccountList.add(userSave);
        }

        return 0;
    }

    public final synchronized void saveMyTradeAccountData() {
        String fileName = TRADE_ACCOUNT_PATH;
        if ("PBFILE_MODE_ZS".equals(fileMode)) {
            fileName = TRADE_ACCOUNT_PATH;
        } else if ("PBFILE_MODE_FZ".equals(fileMode)) {
            fileName = TRADE_ACCOUNT_PATH_FZ;
        }
        int nBufferLen = 0;
        int nItemCount = tradeAccountList.size();
        PbLog.d(TAG, "SaveMyTradeAccountData--->num = " + nItemCount);
        // Each record takes its seven 2-byte length prefixes (14 bytes) plus the encoded bytes of
        // its seven strings, so the buffer is sized from the actual data.
        nBufferLen = 2; //账户数量
        for (int i = 0; i < nItemCount; i++) {
            PbUser item = tradeAccountList.get(i);
            // Example: one record with login type "1", account type "0", account "abc" and four
            // empty strings needs 14+1+1+3 = 19 bytes, so the buffer is 2+19 = 21 bytes.
            nBufferLen += 14 + item.getLoginType().getBytes().length + item.getAccountType().getBytes().length
                    + item.getAccount().getBytes().length + item.getTradeServerName().getBytes().length
                    + item.getTradeServerIP().getBytes().length + item.getNodeId().getBytes().length
                    + item.getNodeSystemType().getBytes().length;
        }
        byte[] pBufferData = new byte[nBufferLen];

        int nWritePos = 0;

        // The count is stored as a short, which is enough for MAX_ACCOUNTS.
        PbByteBuffer.putShort(pBufferData, nWritePos, (short) nItemCount);
        nWritePos += 2;

        for (int i = 0; i < nItemCount; i++) {
            byte[] byData;
            // Source offset into byData for every putBytes call in this record.
            int nObjectID = 0;
            // getBytes uses the platform default charset, the same one bytesToString decodes with,
            // so a record reads back as written on the same device.
            byData = tradeAccountList.get(i).getLoginType().getBytes();
            int nStrLenLoginType = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenLoginType);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenLoginType);
            nWritePos += nStrLenLoginType;

            byData = tradeAccountList.get(i).getAccountType().getBytes();
            int nStrLenAccountType = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenAccountType);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenAccountType);
            nWritePos += nStrLenAccountType;

            byData = tradeAccountList.get(i).getAccount().getBytes();
            int nStrLenAccount = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenAccount);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenAccount);
            nWritePos += nStrLenAccount;

            byData = tradeAccountList.get(i).getTradeServerName().getBytes();
            int nStrLenTradeServerName = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenTradeServerName);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenTradeServerName);
            nWritePos += nStrLenTradeServerName;

            byData = tradeAccountList.get(i).getTradeServerIP().getBytes();
            int nStrLenTradeServerIP = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenTradeServerIP);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenTradeServerIP);
            nWritePos += nStrLenTradeServerIP;

            byData = tradeAccountList.get(i).getNodeId().getBytes();
            int nStrLenTradeNodeID = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenTradeNodeID);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenTradeNodeID);
            nWritePos += nStrLenTradeNodeID;

            byData = tradeAccountList.get(i).getNodeSystemType().getBytes();
            int nStrLenNodeSystemType = byData.length;
            PbByteBuffer.putShort(pBufferData, nWritePos, (short) nStrLenNodeSystemType);
            nWritePos += 2;
            PbByteBuffer.putBytes(pBufferData, nWritePos, byData, nObjectID, nStrLenNodeSystemType);
            nWritePos += nStrLenNodeSystemType;

        }
        PbFileService fileService = new PbFileService(context);
        try {
            // Only the first nWritePos bytes are written.
            fileService.saveToFile(fileName, pBufferData, nWritePos);
            PbLog.d(TAG, "SaveMyTradeAccountData Success!");
        } catch (Exception e) {
            PbLog.e(TAG, "SaveMyTradeAccountData Error!");
        }
    }

    public final synchronized int indexOfAccount(String account, String loginType, String accountType
    ) {
        // Linear scan returning the first case-insensitive match on all three keys, or -1 when
        // none matches.
        for (int i = 0; i < tradeAccountList.size(); i++) {
            PbUser item = tradeAccountList.get(i);
            if (item.getAccount().equalsIgnoreCase(account)
                    && item.getLoginType().equalsIgnoreCase(loginType)
                    && item.getAccountType().equalsIgnoreCase(accountType)
            ) {
                return i;
            }
        }
        return -1;
    }


    public final String bytesToString(byte[] bytes) {
        // Decodes with the platform default charset, mirroring getBytes in saveMyTradeAccountData.
        return new String(bytes);
    }

    public final void startSaveMyTradeAccountImmediately() {
        // Logged at error level even though it is the normal save path.
        PbLog.e(TAG, "startSaveMyTradeAccountImmediately");
        // Saves on the calling thread, then pauses 10 ms; an interrupt during the pause is printed
        // and swallowed.
        saveMyTradeAccountData();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据登录模式返回帐号列表，不改变原始帐号数据中每一项的顺序
     */
    public ArrayList<PbUser> getAccountListByLoginType(String loginType
    ) {
        // Returns null rather than an empty list when nothing is stored, so callers must check for
        // null.
        if (tradeAccountList == null || tradeAccountList.isEmpty()) {
            PbLog.e(TAG, "getAccountListByLoginType error!");
            return null;
        }
        // A new list holding the same PbUser objects in their stored order; it is empty when no
        // login type matches.
        ArrayList<PbUser> list = new ArrayList<>();
        for (int i = 0; i < tradeAccountList.size(); i++) {
            PbUser item = tradeAccountList.get(i);
            if (item.getLoginType().equalsIgnoreCase(loginType)
            ) {
                list.add(item);
            }
        }
        return list;
    }

    public ArrayList<PbUser> getTradeAccountList() {
        // The live list is returned, so edits made through it skip both the file save and the
        // synchronized methods.
        return tradeAccountList;
    }


    public void initHistoryAccountData(Context context, String tradeMode) {
        // Mode and context must be set before reading, since readMyTradeAccountData picks the file
        // from fileMode and builds its file service from context.
        fileMode = tradeMode;
        this.context = context;
        // Clearing first keeps readMyTradeAccountData from appending onto entries left from an
        // earlier mode or call.
        tradeAccountList.clear();
        readMyTradeAccountData();
    }
}
