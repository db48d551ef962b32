/*
 * Hosts the device list screen: a ViewPager of four ListItemFragment pages linked to a
 * CustomTabLayout, with a cursor ImageView underneath. onCreateView sizes the cursor to a quarter
 * of the screen width, onActivityCreated builds the pages, and onPageScrolled slides the cursor,
 * mirrored for right-to-left language settings. Public static fields (mTab, flag, set,
 * tablPposition, isAllflag) outlive the instance; onPageSelected refreshes a page only when flag
 * is not a multiple of 4 and the page is not in set. onActivityCreated and onResume use GlobalData
 * flags to jump back to the first tab and reload it, while initNavigationBar chooses the
 * right-hand icon from the user's type.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.HomeListAdapter;
import com.fennovel.app.views.CustomTabLayout;
import com.fennovel.smartframe.enums.StatusBarMode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

public class ListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    /**
     * Static, so each onCreateView replaces it with the tab layout of the newest view.
     */
    public static CustomTabLayout mTab;
    private HomeListAdapter mHomeListAdapter;
    private ArrayList<Fragment> mFragmentList;
    // 各tabbarTitle下的偏移量
    private int offset = 0;
    // 图片的宽度
    private int bmpW;
    /**
     * Must match the four fragments added in initView and the four tab texts set in onCreateView;
     * all three change together.
     */
    private final int pageCount = 4;
    private ImageView imageView;
    private int tabWidth;
    /**
     * Cursor positions in tab units, fractional while dragging: currentIndex is where the last
     * animation ended and scrollIndex is the new target.
     */
    private float currentIndex = 0f, scrollIndex;
    private Animation animation;
    /**
     * flag is set to 1 in onActivityCreated and onResume, and onPageSelected tests flag % 4.
     */
    public static int flag, mDevTotal;
    public static boolean isAllflag = true;
    public static int tablPposition;
    /**
     * Fragments in this set are skipped by onPageSelected's refresh. Within this class it is
     * cleared only in onResume's GlobalData.isChangeForListFragment branch.
     */
    public static HashSet<Fragment> set = new HashSet<Fragment>();
    /**
     * Passed when starting the add-device and switch-user screens, and matched in
     * onActivityResult.
     */
    public static final int REQUESTCODE = 75;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void InitImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cursor spans one tab; for example, a 1080 px wide screen gives bmpW = 270.
        bmpW = dm.widthPixels / pageCount;
        // bmpW - bmpW is 0, so offset is 0 and the matrix translation below has no effect.
        offset = (bmpW - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = bmpW;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_exclusive_page,
                container, false);
        mTab = (CustomTabLayout) view.findViewById(R.id.ct_tab);
        imageView = (ImageView) view.findViewById(R.id.cursor);
        int defaultCount = 0;
        // Each tab title is a format string filled with 0 as its initial count.
        mTab.setTabText(0, String.format(
                mLanguageUtil.getString("main_list_title_all"), defaultCount));
        mTab.setTabText(1, String.format(
                mLanguageUtil.getString("main_list_title_on"), defaultCount));
        mTab.setTabText(2, String.format(
                mLanguageUtil.getString("main_list_title_off"), defaultCount));
        mTab.setTabText(3, String.format(
                mLanguageUtil.getString("main_list_title_active"), defaultCount));
        //设置指示器的宽度
        InitImageView();
        // With offset 0 this equals bmpW, for example 0 * 2 + 270 = 270 px moved per page.
        tabWidth = offset * 2 + bmpW;
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewPager.setOnPageChangeListener(this);
        // A limit of 3 pages on each side keeps all four pages alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // initView must come first because both branches below read mFragmentList.
        initView();
        // Page 0 is added to set before onPageSelected(0), so the generic refresh skips it and
        // getNetData loads it explicitly instead.
        if (GlobalData.isChangeForListFragment) {
            set.add(mFragmentList.get(0));
            flag = 1;
            ListFragment.this.onPageSelected(0);
            mTab.toFirstTab();
            ((ListItemFragment) mFragmentList.get(0)).getNetData();
        } else if (GlobalData.isFirstLoad) {
            set.add(mFragmentList.get(0));
            flag = 1;
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Re-applies the title and icons each time the fragment becomes visible again.
        if (!isHidden) {
            initNavigationBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GlobalData.isChangeForListFragment) {
            // Clearing set first leaves only page 0 marked, so every other page refreshes on its
            // next selection while flag is 1.
            set.clear();
            set.add(mFragmentList.get(0));
            flag = 1;
            onPageSelected(0);
            mTab.toFirstTab();
            ((ListItemFragment) mFragmentList.get(0)).getNetData();
        } else if (GlobalData.isFirstLoad) {
            set.add(mFragmentList.get(0));
            flag = 1;
        } else if (ListItemFragmentAll.flag) {
            ((ListItemFragment) mFragmentList.get(tablPposition)).refresh();
        }
    }

    @Override
    public void initNavigationBar() {
        setStatusBarView(getNavigation().getmStatusBar());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Caps the title at 180 dp; for example, density 3.0 gives 540 px, shown on a single line.
        int width = (int) (180 * dm.density);
        getNavigation().getNavTitleView().setMaxWidth(width);
        getNavigation().getNavTitleView().setMaxLines(1);
        if (GlobalData.getUser() != null) {
            getNavigation().setNavTitle(GlobalData.getUser().name);
        }
        getNavigation().setShowRightImage(true);

        // Type "3" gets the add-device icon scaled to a quarter. Users for whom isShowTree is true
        // get the switch-account icon at 0.9. Everyone else gets no right image.
        if (GlobalData.getUser() != null && !TextUtils.isEmpty(GlobalData.getUser().type) && GlobalData.getUser().type.equalsIgnoreCase("3")) {
            getNavigation().getRightIv().setImageResource(R.drawable.add_device_android);
            Bitmap bitmapAdd_device = BitmapFactory.decodeResource(getResources(), R.drawable.add_device_android);
            getNavigation().getRightIv().setImageBitmap(getScaledBitmap(bitmapAdd_device, 0.25f, 0.25f));
        } else if (GlobalData.getUser() != null && !TextUtils.isEmpty(GlobalData.getUser().type) && GlobalData.getUser().isShowTree()) { // 切换账号图标
            Bitmap bitmapSwich_account = BitmapFactory.decodeResource(getResources(), R.drawable.devicelist_account_swich);
            getNavigation().getRightIv().setImageBitmap(getScaledBitmap(bitmapSwich_account, 0.9f, 0.9f));
        } else {
            getNavigation().setShowRightImage(false);
        }
        getNavigation().getMenuBtn().setImageResource(R.drawable.common_search_icon);
        Bitmap bitmapSearch_icon = BitmapFactory.decodeResource(getResources(), R.drawable.common_search_icon);
        getNavigation().getMenuBtn().setImageBitmap(getScaledBitmap(bitmapSearch_icon, 0.9f, 0.9f));
        getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 查询
                startActivity(DeviceSearchActivity.class);
            }
        });

        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 添加设备
                // The user type is checked again at click time, so the action follows the user
                // current when the icon is tapped.
                if (GlobalData.getUser().type.equalsIgnoreCase("3")) {
                    startActivity(DeviceAddActivity.class, ListFragment.REQUESTCODE);
                } else if (GlobalData.getUser().isShowTree()) {
                    startActivity(SwitchUserActivity.class, ListFragment.REQUESTCODE);// 切换账号
                }
            }
        });
    }

    private void initView() {
        mFragmentList = new ArrayList<Fragment>();

        ListItemFragmentAll listallFragment = new ListItemFragmentAll();
        ListItemFragmentOnline onLinefragment = new ListItemFragmentOnline();
        ListItemFragmentOffline offLinefragment = new ListItemFragmentOffline();
        ListItemFragmentActive activeDevfragment = new ListItemFragmentActive();
        // The order of adding fixes page indices 0 to 3, which onPageSelected, tablPposition and
        // the mFragmentList.get(0) calls rely on.
        mFragmentList.add(listallFragment);
        mFragmentList.add(onLinefragment);
        mFragmentList.add(offLinefragment);
        mFragmentList.add(activeDevfragment);

        // getChildFragmentManager makes the pages children of this fragment rather than of the
        // activity.
        mHomeListAdapter = new HomeListAdapter(getChildFragmentManager(), mFragmentList, getActivity());
        mViewPager.setAdapter(mHomeListAdapter);
        mTab.setViewPager(mViewPager);
        mTab.selectTab(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            // Any result from the add-device or switch-account screens rebuilds the navigation bar
            // from the current GlobalData user.
            initNavigationBar();
            if (resultCode == 55) {
                EventBus.getDefault().post(new EventBusModel<>("isAlpha"));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // For example, position 1 with offset 0.5 gives 1.5; with tabWidth 270 the cursor animates
        // from 270 * currentIndex to 405 px.
        scrollIndex = position + positionOffset;
        // For the language flags "ar", "fa" and "iw" (right-to-left), both ends of the translation
        // are negated so the cursor moves leftward.
        if (new SPUtil(getActivity()).getString("FLAG", "").equals("ar") || new SPUtil(getActivity()).getString("FLAG", "").equals("fa") || new SPUtil(getActivity()).getString("FLAG", "").equals("iw")) {
            animation = new TranslateAnimation(-tabWidth * currentIndex, -tabWidth * scrollIndex, 0, 0);
        } else {
            animation = new TranslateAnimation(tabWidth * currentIndex, tabWidth * scrollIndex, 0, 0);
        }
        currentIndex = position + positionOffset;
        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行之前的状态
        // Each scroll callback starts a new 300 ms animation from the previous end point,
        // replacing the one still running.
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    @Override
    public void onPageSelected(final int pos) {
        // Selecting any page other than the first posts "device_move_reset" on the EventBus.
        if (pos != 0) {
            EventBusModel<String> model = new EventBusModel<String>();
            model.flag = "device_move_reset";
            EventBus.getDefault().post(model);
        }
        mTab.selectTab(pos);
        tablPposition = pos;
        // With flag 1 the selected page refreshes unless it is in set; with flag 0 (the default)
        // or 4, no page refreshes here.
        if (flag % 4 != 0) {
            final ListItemFragment fl = (ListItemFragment) mFragmentList.get(pos);
            if (!set.contains(fl)) {
                fl.refresh();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onDestroy() {
        // Only isAllflag and tablPposition are reset; flag, mDevTotal and set keep their values
        // for the next instance.
        isAllflag = true;
        tablPposition = 0;
        super.onDestroy();
    }

    @Override
    protected StatusBarMode showBarStatus() {
        return null;
    }

    /**
     * 根据倍数缩放Bitmap
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {

        // Both dimensions are multiplied by the factors; for example, a 100x100 bitmap at 0.25
        // becomes 25x25, with filtering turned on.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
