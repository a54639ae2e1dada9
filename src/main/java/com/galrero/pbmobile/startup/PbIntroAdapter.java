/*
 * Pager adapter for the startup intro screens, with one page per drawable id in imageIds. Every
 * page shows its image in iv_intro. The last page is inflated from a separate layout and gets
 * buttons in ll_intro_btn_container. These buttons are either a default pair or ones built from
 * the btnConfigs strings. Each button click is reported as an integer code through the
 * OnIntroBtnClickedListener set with setOnBtnClickedListener. Pages are added to and removed from
 * the container directly.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;

public class PbIntroAdapter extends PagerAdapter {

    public Context context;
    public int[] imageIds;
    public OnIntroBtnClickedListener btnClickedListener;
    /**
     * For example, "intro_btn|2" yields a button using drawable intro_btn that reports code 2 when
     * clicked.
     */
    public String[] btnConfigs;//按钮配置,格式为:"按钮背景图片名称|按钮序号"(1=登录，2=游客模式)

    /**
     * 构造
     *
     * @param context  上下文
     * @param imageIds 引导页各图片id数组
     */
    public PbIntroAdapter(Context context, int[] imageIds) {
        this.context = context;
        // A null array leaves imageIds unset instead of storing null explicitly.
        if (imageIds != null) {
            this.imageIds = imageIds;
        }
    }

    /**
     * 构造,此方法多了一个按钮配置参数
     *
     * @param context    上下文
     * @param imageIds   引导页各图片id数组
     * @param btnConfigs 按钮配置
     */
    public PbIntroAdapter(Context context, int[] imageIds, String[] btnConfigs) {
        this(context, imageIds);
        this.btnConfigs = btnConfigs;
    }

    /**
     * Adds two buttons side by side: btnGuide on the left with weight 3 (three fifths of the
     * width) reporting code 1, and btnLogin on the right with weight 2 reporting code 2.
     */
    public final void addDefaultButtons(View pageView) {
        Button btnLogin = new Button(context);
        Button btnGuide = new Button(context);

        btnLogin.setText(R.string.IDS_INTRO_SURF);
        btnGuide.setText(R.string.IDS_INTRO_REG_LOG);

        LinearLayout container = (LinearLayout) pageView.findViewById(R.id.ll_intro_btn_container);
        LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lpLeft.weight = 3;
        lpRight.weight = 2;
        btnLogin.setLayoutParams(lpRight);
        btnGuide.setLayoutParams(lpLeft);
        container.addView(btnGuide);
        container.addView(btnLogin);

        btnGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickedListener != null) {
                    btnClickedListener.onClick(1);
                }
            }
        });
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickedListener != null) {
                    btnClickedListener.onClick(2);
                }
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        // Only the last position gets buttons. All earlier pages use the plain layout.
        if (position == imageIds.length - 1) {
            pageView = View.inflate(this.context, R.layout.pb_startup_intro_page_last, null);
            // A null or empty config array falls back to the default button pair.
            if (btnConfigs == null || btnConfigs.length == 0) {
                addDefaultButtons(pageView);
            } else {
                int length = btnConfigs.length;
                for (int i = 0; i < length; i++) {
                    try {
                        String conf = btnConfigs[i];
                        // The pipe is escaped because split takes a regular expression.
                        String[] params = conf.split("\\|");
                        // A malformed entry adds a whole default button pair and moves on. With
                        // two malformed entries, four default buttons appear.
                        if (params.length != 2) {
                            PbLog.e("intro btns format are illegal!");
                            addDefaultButtons(pageView);
                            continue;
                        }

                        String bgimg = params[0];
                        // A non-numeric code throws NumberFormatException, and the catch below
                        // skips just that entry.
                        final int btnCode = Integer.parseInt(params[1]);
                        // The drawable is looked up by name at runtime, and getIdentifier returns
                        // 0 when it is not found, which selects the default background.
                        int imageId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + bgimg, null, null);
                        Button btn = new Button(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Equal weights split the row evenly, so three configured buttons each
                        // take a third.
                        lp.weight = 1f;
                        lp.setMargins(10, 10, 10, 10);
                        btn.setLayoutParams(lp);

                        if (imageId > 0) {
                            btn.setBackgroundResource(imageId);
                        } else {
                            btn.setBackgroundResource(R.drawable.pb_startup_intro_btn_default);
                        }

                        btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (btnClickedListener != null) {
                                    btnClickedListener.onClick(btnCode);
                                }
                            }
                        });

                        LinearLayout btnContainer = (LinearLayout) pageView.findViewById(R.id.ll_intro_btn_container);
                        btnContainer.addView(btn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            pageView = View.inflate(this.context, R.layout.pb_startup_intro_page, null);
        }
        ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_intro);
        imageView.setImageResource(imageIds[position]);
        // The same view is added and returned, which isViewFromObject relies on when it compares
        // by identity.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnBtnClickedListener(OnIntroBtnClickedListener listener) {
        this.btnClickedListener = listener;
    }

    public interface OnIntroBtnClickedListener {
        public static final int FUNC_LOGIN = 1;
        public static final int FUNC_VISITOR = 2;

        /**
         * 引导页面按钮点击响应
         *
         * @param funcId 功能标记 FUNC_LOGIN登录 FUNC_VISITOR游客模式
         */
        void onClick(int funcId);
    }
}
