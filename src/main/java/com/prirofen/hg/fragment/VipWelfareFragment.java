/*
 * Shows a six-page swipeable gallery of welfare pages with a row of indicator dots, plus an
 * optional apply button that opens a personal-information form. onCreate decodes the two dot
 * bitmaps and reads the button flag. After that, onCreateView inflates the layout and runs init,
 * which sets up the dots, the pager and the click handler in that order. The dot array and the
 * currently focused dot are shared with the pager's page-change listener, which moves the
 * highlight as pages are selected. Analytics page timing starts in onResume and ends in onPause.
 */
package com.prirofen.hg.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.R;
import com.prirofen.hg.adapter.WelcomePageAdapter;
import com.prirofen.hg.utils.RelayoutTool;

import java.util.ArrayList;
import java.util.List;

public class VipWelfareFragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = "WelcomeFragment";

    private View vipWelfareView;
    private ViewPager vipWelfareViewPager;
    //页面表示点
    private ImageView[] imageViews;
    //原始点
    private Bitmap bitmap;
    //焦点点
    private Bitmap bitmapFocus;
    //当前焦点点
    private ImageView currentFocusDot;
    // 定义是否显示‘申请成为vip按钮’  标记
    private boolean isShowApplyBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vip_welfare_dot_normal);
        bitmapFocus = BitmapFactory.decodeResource(getResources(), R.drawable.vip_welfare_dot_focus);

        // With no arguments the flag keeps its default of false, so the apply button stays hidden.
        if(getArguments() != null){
            isShowApplyBtn = getArguments().getBoolean("isShowApplyBtn");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vipWelfareView = inflater.inflate(R.layout.fragment_vip_welfare, null);
        init();
        return vipWelfareView;
    }

    public void init(){
        //判断是否显示申请按钮
        TextView applyRZVip = (TextView) vipWelfareView.findViewById(R.id.vip_welfare_apply_join_rzvip_btn);
        if(isShowApplyBtn){
            applyRZVip.setVisibility(View.VISIBLE);
        }else{
            applyRZVip.setVisibility(View.GONE);
        }
        LinearLayout tipDotsLayout = (LinearLayout) vipWelfareView.findViewById(R.id.vip_welfare_tip_dots_layout);
        // The dot count comes from the layout's children, not from the page count. Each dot starts
        // with the normal bitmap, and index 0 is focused to match the pager's first page, so the
        // layout needs at least one child.
        int childCount = tipDotsLayout.getChildCount();
        imageViews = new ImageView[childCount];
        for(int i = 0; i < childCount; i++){
            imageViews[i] = (ImageView)tipDotsLayout.getChildAt(i);
            imageViews[i].setImageBitmap(bitmap);
        }
        currentFocusDot = imageViews[0];
        currentFocusDot.setImageBitmap(bitmapFocus);

        // The dots and currentFocusDot are set before the pager listener is attached, because
        // onPageSelected reads both.
        addPageToViewPage();
        addOnClickListener();
        RelayoutTool.relayoutViewHierarchy(vipWelfareView);
    }

    private void addOnClickListener(){
        vipWelfareView.findViewById(R.id.vip_welfare_apply_join_rzvip_btn).setOnClickListener(this);
    }

    public void addPageToViewPage(){
        vipWelfareViewPager = (ViewPager) vipWelfareView.findViewById(R.id.vip_welfare_viewpager);
        List<View> pages = new ArrayList<View>();
        // Pages are inflated in this order, so pager position n shows the nth layout here and
        // highlights imageViews[n]. The dot layout therefore needs at least six children for every
        // selection to find its dot.
        int[] pageIds = new int[]{R.layout.vip_welfare1,R.layout.vip_welfare2,R.layout.vip_welfare3,
                R.layout.vip_welfare4,R.layout.vip_welfare5,R.layout.vip_welfare6};
        for (int pageId : pageIds) {
            View page = View.inflate(mainActivity, pageId, null);
            RelayoutTool.relayoutViewHierarchy(page);
            pages.add(page);
        }
        vipWelfareViewPager.setAdapter(new WelcomePageAdapter(pages));
        /**
         * 实现页面滑动事件监听,改变小圆点,当前页的小圆点聚焦,
         */
        vipWelfareViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //页面在滑动中
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //页面已经选定
            @Override
            public void onPageSelected(int position) {
                // Focuses the new dot, resets the old one, then remembers the new one. For
                // example, moving from page 0 to page 2 highlights dot 2, restores dot 0 and makes
                // dot 2 current.
                imageViews[position].setImageBitmap(bitmapFocus);
                currentFocusDot.setImageBitmap(bitmap);
                currentFocusDot = imageViews[position];
            }

            //页面滑动状态改变
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vip_welfare_apply_join_rzvip_btn:  //跳转到‘输入个人信息’界面
                // The form is opened with isShowNextBtn set to false, so it appears without its
                // next-step button.
                Bundle bundle = new Bundle();
                //不需要添加‘下一步’按钮
                bundle.putBoolean("isShowNextBtn",false);
                InputUserMessageFragment inputUserMessageFragment = new InputUserMessageFragment();
                inputUserMessageFragment.setArguments(bundle);
                mainActivity.startFragment(inputUserMessageFragment, true, true, "InputUserMessageFragment");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计页面进入
        MobclickAgent.onPageStart("VipWelfareFragment");
        // The title text and title-bar widgets are set again on every resume of this fragment.
        mainActivity.setTitleText("会员福利");
        mainActivity.setTitleBarWidgetVisible(true,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计界面退出
        MobclickAgent.onPageEnd("VipWelfareFragment");
    }
}
