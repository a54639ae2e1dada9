/*
 * Shows the self-stock list with a back arrow. After the base resume, onResume shows the back
 * header view and turns the middle title into plain text, with no click handler or drawables.
 * optionalInitView moves the multi-column switch to its right-hand view, sends its clicks to this
 * fragment, and wires the back image once.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbSelfBackFragment extends PbSelfStockFragment
{
    public ImageView leftBackImage;
    public ImageView switchColumnRightImage;

    @Override
    public void onResume() {
        super.onResume();
        if(tv_public_head_left_back != null)
        {
            tv_public_head_left_back.setVisibility(View.VISIBLE);
        }
        if(tv_public_head_middle_name_withimg != null)
        {
            tv_public_head_middle_name_withimg.setOnClickListener(null);
            tv_public_head_middle_name_withimg.setText("自选");
            tv_public_head_middle_name_withimg.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    public void optionalInitView() {
        switchColumnRightImage = mView.findViewById(R.id.iv_switch_multi_column_right);
        switchColumnRightImage.setVisibility(View.VISIBLE);

        mIvSwitchMultiColumn.setVisibility(View.GONE);

        switchColumnRightImage.setOnClickListener(this);

        // The null check makes the lookup and listener setup run once per fragment instance, even
        // if optionalInitView runs again.
        if (leftBackImage == null)
        {
            leftBackImage = mView.findViewById(R.id.img_public_head_left_back);
            leftBackImage.setVisibility(View.VISIBLE);
            leftBackImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Activity activity = getActivity();
                    // Back closes the host activity only when it is not a PbBaseMainActivity, so
                    // inside the main screen the tap does nothing.
                    if (activity != null && !(activity instanceof PbBaseMainActivity))
                    {
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override public int getPageId()
    {
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
    }
}
