/*
 * Hosts the app's four main tabs, Home, Tenant, Welfare and Account, in a pager whose pages
 * getFragment creates on first use and then caches. Each tab is drawn from the title and icon
 * arrays at the same index. initView wires the pager and tab strip, picks the start page from the
 * launching intent and, when asked, checks the server for a newer version. An update offer leads
 * to an APK download; on Android 8.0 and later it first goes through the unknown-sources settings
 * screen, and the url field carries the download address across that round trip. A broadcast
 * receiver, registered at start and removed in onDestroy, lets other screens switch the visible
 * page.
 */
package ui.zlz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.activity.account.Zlzapplication;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.VersionBean;
import ui.zlz.downloadapk.DownloadApk;
import ui.zlz.fragment.AccountFragment;
import ui.zlz.fragment.HomeFragment;
import ui.zlz.fragment.TenantFragment;
import ui.zlz.fragment.WelfareFragment;
import ui.zlz.fragment.WorkSpaceFragment;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.utils.VersionUtil;
import ui.zlz.widget.MyViewPager;
import ui.zlz.widget.commonDialog.CommonDialog;
import ui.zlz.widget.commonDialog.OnMyNegativeListener;
import ui.zlz.widget.commonDialog.OnMyPositiveListener;

public class MainActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private MyViewPager mViewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Tab labels, paired by index with TAB_IMGS; their order fixes page positions 0 to 3, which
     * getFragment, the login check and the intent mapping all use.
     */
    public final int[] TAB_TITLES = new int[]{
            R.string.tab_home_page,            // 首页
            R.string.tab_tenant,               // 租客
            R.string.tab_welfare,              // 福利
            R.string.tab_account,            // 账号
    };
    /**
     * Icon selectors for the tabs, one per entry of TAB_TITLES and in the same order, since
     * setTabs reads both arrays with the same index.
     */
    private final int[] TAB_IMGS = new int[]{
            R.drawable.tab_homepage_selector,
            R.drawable.tab_tenant_selector,
            R.drawable.tab_welfare_selector,
            R.drawable.tab_account_selector,
    };
    /**
     * Page count reported by the adapter, so the pager and the tab strip both have exactly as many
     * pages as there are titles.
     */
    private final int COUNT = TAB_TITLES.length;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long exitAppTimeCount;
    HomeFragment homeFragment;  //首页
    TenantFragment tenantFragment;  //租客
    WelfareFragment welfareFragment;    //福利
    AccountFragment accountFragment;    //账号
    /**
     * Download address from the last version response, kept so onActivityResult can start the
     * download after the user returns from the install-permission settings.
     */
    private String url;
    private CommonDialog updateDialog;
    /**
     * Request code that ties the unknown-sources settings result back to onActivityResult.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 2;


    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        Zlzapplication.addActivity(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity.
        registerBroadcast();
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager = (MyViewPager) findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // Creates one tab per adapter page before the adapter is attached; setTabs below relies on
        // these tabs already existing, because it fetches each one by index to set its custom
        // view.
        mTabLayout.setTabsFromPagerAdapter(myViewPagerAdapter);
        mViewPager.setAdapter(myViewPagerAdapter);
        setTabs(mTabLayout, getLayoutInflater(), TAB_TITLES, TAB_IMGS);
        mViewPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps every other page alive, so switching tabs does not
        // destroy and rebuild fragments.
        mViewPager.setOffscreenPageLimit(3);
        // An id extra of 2 opens the Tenant page and 3 opens the Welfare page; any other value, or
        // no extra, stays on Home.
        if (getIntent() != null) {
            if (getIntent().getIntExtra("id", 0) == 2) {
                mViewPager.setCurrentItem(1);
            } else if (getIntent().getIntExtra("id", 0) == 3) {
                mViewPager.setCurrentItem(2);
            } else {
                mViewPager.setCurrentItem(0);
            }
        } else {
            mViewPager.setCurrentItem(0);
        }
        initListener();

        // The splash screen sets update_status, so the version check runs only on that launch
        // path.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("update_status", false)) {
                requestVersion();
            }
        }
    }

    /**
     * Returns false for a null context; otherwise asks the package manager whether this app may
     * currently install packages.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }


    /**
     * Opens the system screen for allowing installs from this source and waits for its result
     * under REQUEST_CODE_APP_INSTALL; does nothing for a null context.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the install-permission screen restarts the download, and
        // only if a version response has already stored an address.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_APP_INSTALL) {
            if (!StringUtils.isEmpty(url)) {
                DownloadApk.getInstance().downLoadApk(this, url);
            }
        }
    }

    /**
     * Signs the request with the three comma-separated parts of GetSign.getSign() as t, r and e,
     * and sends type 2; network errors are ignored. On a response with nested data, the server's
     * number is parsed as a double and compared with this app's version code: for example, "12"
     * against version code 11 shows the update dialog, while "11" does not.
     */
    private void requestVersion() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        OkHttpUtils.post()
                .url("https://app-server.example//Api/Versions/check_versions")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("公告" + response);
                        VersionBean versionBean = JSON.parseObject(response, VersionBean.class);
                        int code = VersionUtil.getVersionCode(MainActivity.this);
                        if (versionBean.getData() != null && versionBean.getData().getData() != null) {
                            VersionBean.DataBeanX.DataBean dataBean = versionBean.getData().getData();
                            String number = dataBean.getNumber();
                            // Stored before the comparison, so url holds the latest address even
                            // when no update is offered.
                            url = dataBean.getUrl();
                            if (Double.parseDouble(number) > code) {
                                showUpdateDialog(MainActivity.this, dataBean);
                            }
                        }
                    }
                });
    }

    private void initListener() {
        // Selecting the Account tab (position 3) with no saved token shows the login dialog
        // instead of moving the pager; every other selection jumps the pager without a scroll
        // animation.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //账号页面需要登录
                if (tab.getPosition() == 3 && TextUtils.isEmpty(SharedPrefUtil.getString(MainActivity.this, "token", ""))) {
                    showLoginDialog();
                } else {
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Switches to the page given by the index extra (default 0) when another screen sends the
     * jump_main_tenant_fragment action.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("jump_main_tenant_fragment", intent.getAction())) {
                int index = intent.getIntExtra("index", 0);
                mViewPager.setCurrentItem(index);
            }
        }
    };

    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("jump_main_tenant_fragment");
        registerReceiver(receiver, filter);
    }

    /**
     * 显示升级dialog
     */
    public void showUpdateDialog(Context context, VersionBean.DataBeanX.DataBean dataBean) {

        // The positive button downloads the APK at the captured address; on Android 8.0 and later
        // it first checks install permission and, if that is missing, asks for it instead of
        // downloading.
        String content = dataBean.getContent();
        // A final local copy is needed so the anonymous listener can read it; it shadows the url
        // field.
        final String url = dataBean.getUrl();

        updateDialog = new CommonDialog(context, "发现新版本啦", content, "更新", "暂不更新", new OnMyPositiveListener() {
            @Override
            public void onClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isHasInstallPermissionWithO(MainActivity.this)) {
                        showRequestPermissionDialog();
                    } else {
                        DownloadApk.getInstance().downLoadApk(MainActivity.this, url);
                    }
                } else {
                    DownloadApk.getInstance().downLoadApk(MainActivity.this, url);
                }
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        updateDialog.show();
    }

    /**
     * Choosing yes opens the install-permission settings; the download then resumes from
     * onActivityResult using the stored url field.
     */
    private void showRequestPermissionDialog() {
        new CommonDialog(this, "您还没有允许应用安装未知应用权限", "是否去允许", "是", "否",
                new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity(MainActivity.this);
                        }
                    }
                }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();
            }
        }).show();
    }

    /**
     * Replaces each tab's default look with an inflated tab_custom view that holds the title and
     * icon at the same index. Both arrays must have at least as many entries as the loop runs, and
     * the tabs must already exist from setTabsFromPagerAdapter.
     */
    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, int[] tabTitles, int[] tabImgs) {
        View view;
        TextView textView;
        ImageView iv_pic;
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            view = View.inflate(this, R.layout.tab_custom, null);
            textView = (TextView) view.findViewById(R.id.tv_tab);
            textView.setText(tabTitles[i]);
            iv_pic = (ImageView) view.findViewById(R.id.img_tab);
            iv_pic.setImageResource(tabImgs[i]);
            tab.setCustomView(view);
        }
    }

    //获取对应位置的Fragment
    public Fragment getFragment(int position) {
        // Positions 0 to 3 each create their fragment once and reuse it on later calls; any other
        // position gets a fresh WorkSpaceFragment on every call, though the adapter asks only for
        // positions below COUNT, which is 4.
        Fragment fragment;
        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                fragment = homeFragment;
                break;
            case 1:
                if (tenantFragment == null) {
                    tenantFragment = new TenantFragment();
                }
                fragment = tenantFragment;
                break;
            case 2:
                if (welfareFragment == null) {
                    welfareFragment = new WelfareFragment();
                }
                fragment = welfareFragment;
                break;
            case 3:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                fragment = accountFragment;
                break;
            default:
                fragment = new WorkSpaceFragment();
                break;
        }
        return fragment;
    }

    /**
     * Feeds the pager from getFragment; FragmentPagerAdapter calls getItem only for a page that
     * the fragment manager does not already hold.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last hint shows the hint and records the time, and a
        // second press within that window exits. For example, presses at 10000 and 11500 ms differ
        // by 1500, so the second press closes the activity.
        if (System.currentTimeMillis() - exitAppTimeCount > 2000) {
            ToastUtil.show("再按一次退出程序");
            exitAppTimeCount = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // catching it here keeps destruction from crashing.
        try {
            super.onDestroy();
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
