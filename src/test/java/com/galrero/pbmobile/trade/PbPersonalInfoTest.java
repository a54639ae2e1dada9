package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.personalinfo.PbPersonalInfoActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal info page shows the logged-in holder's details, and after the id card is verified
 * a changed contact field is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPersonalInfoTest {

    @Test
    public void showsUserInfoAndSavesAChange() throws Exception {
        PbTradeLoginTypesTest.appStarted();
        PbTradeLoginOtherActivity login = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PbTradeLoginTypesTest.login(login, "880001", "123456");
        PbTradeLoginTypesTest.waitUntil(login::isFinishing);

        PbPersonalInfoActivity page = Robolectric.buildActivity(PbPersonalInfoActivity.class).setup().get();
        PersonalInfoBean info = page.personalDataManager.personalData;
        PbTradeLoginTypesTest.waitUntil(() -> "880001".equals(info.customerId.get()));
        assertEquals("13800000000", info.cellNumber.get());

        page.presenter.onModifyBtnClicked();
        page.presenter.verifyBean.idCardName.set(info.idCardName);
        page.presenter.verifyBean.idCardNum.set(info.idCardNumber);
        page.presenter.onPersonalInfoConfirmedClicked();
        PbTradeLoginTypesTest.waitUntil(() -> page.personalDataManager.editeable.isInEditingMode.get());
        info.cellNumber.set("13900000000");
        page.findViewById(R.id.pb_btn_save_personal_info).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
    }
}
