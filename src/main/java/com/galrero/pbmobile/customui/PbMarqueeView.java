/*
 * A vertical ticker that pages through contract names two at a time in a ViewFlipper, flipping
 * every three seconds. The flipper is found in onFinishInflate, so the view must come from an XML
 * layout that contains it before initData runs. initData then inflates one item view per pair,
 * fills the name slots, adds the pages and starts flipping. updateData reuses those item views to
 * refresh the names and two quote fields per contract from PbHQDataManager, showing "--" when no
 * record is found; it depends on codeList, pageCount and itemViews set by initData.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMarqueeView extends LinearLayout
    implements View.OnClickListener{

    /**
     * Delay between page flips in milliseconds, as passed to ViewFlipper.setFlipInterval.
     */
    public static final int FLIP_INTERVAL = 3000;
    
    public Context context;
    public ViewFlipper flipper;
    
    public ArrayList<PbCodeInfo> codeList;

    /**
     * One inflated page per pair of contracts; index i holds contracts 2i and 2i+1.
     */
    public View[] itemViews;
    public int pageCount;
    
    public PbMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
    }
    
    public PbMarqueeView(Context context) {
        super(context);
     
        this.context = context;
    }
    
    public final void initFlipper()
    {
        flipper = (ViewFlipper)findViewById(R.id.pb_mystock_marquee_flipper);
    }

    public void initData(ArrayList<PbCodeInfo> list)
    {
        codeList = list;
        
        int size = codeList.size();
        // The page count is the pair count rounded up: 5 contracts give 5/2 + 1 = 3 pages, and 4
        // contracts give 2.
        pageCount = size/2 + (size%2==0?0:1);
        
        itemViews = new View[pageCount];
        
        LayoutInflater inflate = LayoutInflater.from(context);
        for (int i = 0; i < pageCount; i++) {
            itemViews[i] = inflate.inflate(R.layout.pb_mystock_marquee_item, null);
            
            // Both bounds checks cover the last page of an odd-length list. With 5 contracts, page
            // 2 fills only its first slot (index 4), and the second slot keeps the layout's
            // default text.
            if (i*2 < size) {
                TextView name1 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name1);
                name1.setText(codeList.get(i*2).ContractName);
            }
            
            if (i*2 + 1 < size) {
                TextView name2 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name2);
                name2.setText(codeList.get(i*2+1).ContractName);
            }
            
            itemViews[i].setOnClickListener(this);
            
            flipper.addView(itemViews[i]);
        }
        
        // Flipping starts right away; startFlipper returns early if no flipper was found.
        startFlipper();
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        
        initFlipper();
    }
    
    public void startFlipper()
    {
        if (null == flipper) {
            return ;
        }
        
        // The animations and interval are set before startFlipping, so the first flip already uses
        // them.
        flipper.setInAnimation(context, R.anim.pb_self_push_up_in);
        flipper.setOutAnimation(context, R.anim.pb_self_push_up_out);
        flipper.setFlipInterval(FLIP_INTERVAL);
        flipper.startFlipping();
    }
    
    public void stopFlipper()
    {
        if (null == flipper) {
            return;
        }

        flipper.stopFlipping();
    }
    
    public void updateData()
    {
        int size = codeList.size();
        for (int i = 0; i < pageCount; i++) {
            if (i*2 < size) {
                PbCodeInfo code = codeList.get(i*2);
                
                TextView name1 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name1);
                name1.setText(code.ContractName);
                TextView now1 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_now1);
                TextView zdf1 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_zdf1);
                
                // A fresh record is made per contract. getData fills it, and its boolean result
                // decides between formatted values and the placeholders.
                PbStockRecord stockRecord = new PbStockRecord();
                boolean ret = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, code.MarketID, code.ContractID, false);
                if (ret) {
                    // Field IDs 5 and 24 are passed to PbViewTools, which formats the text and
                    // picks the color from the record; both views take their text color from field
                    // 5.
                    now1.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                    now1.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                    zdf1.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                    zdf1.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                }
                else
                {
                    now1.setText("--");
                    zdf1.setText("--");
                }
            }
            
            // The second slot mirrors the first, reading contract 2i+1 into the name2, now2 and
            // zdf2 views.
            if (i*2 + 1 < size) {
                PbCodeInfo code = codeList.get(i*2 + 1);
                
                TextView name2 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name2);
                name2.setText(codeList.get(i*2+1).ContractName);
                TextView now2 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_now2);
                TextView zdf2 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_zdf2);
                
                PbStockRecord stockRecord = new PbStockRecord();
                boolean ret = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, code.MarketID, code.ContractID, false);
                if (ret) {
                    now2.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                    now2.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                    zdf2.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                    zdf2.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                }
                else
                {
                    now2.setText("--");
                    zdf2.setText("--");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        
    }
}
