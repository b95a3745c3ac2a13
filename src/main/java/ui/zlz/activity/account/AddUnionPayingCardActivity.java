/*
 * Binds a bank card to the logged-in user in three steps that depend on each other. On a
 * background thread, initView parses the bundled cityList.json into province beans. The tv_cs row
 * opens a three-tab region selector fed from those beans, and the picks are kept in mSelectAbles.
 * The tv_zh row asks the server for the card's bank, picks the account city from the region picks,
 * then asks for that bank's branches in that city and shows them in a single-choice dialog. Only
 * after a branch is chosen does bt_add pass validation. It then posts the card, broadcasts a
 * refresh and finishes.
 */
package ui.zlz.activity.account;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.OpenBankBean;
import ui.zlz.bean.SeletorBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.selectdialog.BottomDialog;
import ui.zlz.widget.selectdialog.DataProvider;
import ui.zlz.widget.selectdialog.ISelectAble;
import ui.zlz.widget.selectdialog.SelectedListener;
import ui.zlz.widget.selectdialog.Selector;
import ui.zlz.widget.singleDialog.SelectEntity;
import ui.zlz.widget.singleDialog.SingleDialog;

/*
 *  添加银行卡
 */

public class AddUnionPayingCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reusable buffers for the selector's three tabs. Each is cleared before its tab is refilled.
     */
    private List<ISelectAble> mProvinces = new ArrayList<>();
    private List<ISelectAble> mCitys = new ArrayList<>();
    private List<ISelectAble> mAreas = new ArrayList<>();

    /**
     * Holds the city beans of the province last opened in tab 1. Tab 2 reads its entries by
     * position, so tab 1 must have filled it first.
     */
    private List<SeletorBean.SeletorSon> mCityList = new ArrayList<>();
    private List<SeletorBean.SeletorSon.SeletorSon2> mAreaList = new ArrayList<>();

    /**
     * Kept as a field so the selection listener can dismiss the dialog that showDialog created.
     */
    private BottomDialog mBottomDialog;
    /**
     * The last region picks from the selector, in tab order. It stays null until the first pick,
     * and requestBankName needs at least two entries.
     */
    private ArrayList<ISelectAble> mSelectAbles;
    /**
     * Written by the parsing thread started in initView, so it is null until parsing ends. Tab 0
     * treats null or empty as no provinces.
     */
    private ArrayList<SeletorBean> mSeletorBeans;

    private TextView tv_zh, tv_cs;
    private EditText etName, etNum;
    /**
     * Null until a branch is picked in the single-choice dialog. It is also handed to SingleDialog
     * as the current choice.
     */
    private SelectEntity mSelectInfo;//最后的选择
    /**
     * The four bank fields come from the get_bank_name response. cityName is set only in
     * requestBankName. addCard sends all of them.
     */
    String bankName, bankLogo, bankTel, bankType, cityName;

    @Override
    public void setView() {
        setContentView(R.layout.activity_add_union_paying_card);
    }

    @Override
    protected void initView() {
        setTitle("添加银行卡");
        tv_zh = (TextView) findViewById(R.id.tv_zh);
        tv_cs = (TextView) findViewById(R.id.tv_cs);

        etName = (EditText) findViewById(R.id.et_ckr);
        etNum = (EditText) findViewById(R.id.et_ckrnum);

        Button bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);

        initListener();

        // Reading and parsing the asset runs off the UI thread. Nothing here waits for it to
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData = getJson("cityList.json");
                mSeletorBeans = parseJsonData(jsonData);
            }
        }).start();

    }

    private void initListener() {
        tv_cs.setOnClickListener(this);
        tv_zh.setOnClickListener(this);
    }

    /**
     * 添加银行卡
     */
    private void addCard() {
        String name = etName.getText().toString();
        String num = etNum.getText().toString();

        // GetSign returns comma-separated values, and the first three parts are sent as t, r and
        // e. A value with fewer than three parts throws ArrayIndexOutOfBoundsException at
        // split[2].
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);

        initLoading("");
        // justAdd has already checked that mSelectInfo and cityName are set. The bank fields hold
        // whatever the last get_bank_name response gave.
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/User/binding_bank")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .addParams("real_name", name)
                .addParams("bank_number", num)
                .addParams("bank_logo", bankLogo)
                .addParams("bank_name", bankName)
                .addParams("bank_tel", bankTel)
                .addParams("open_bank_name", mSelectInfo.getName())
                .addParams("bank_type", bankType)
                .addParams("city", cityName)
                .build()
                .execute(new StringCallback() {
                    // A network failure hides loading and shows an error; the screen stays open.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        ToastUtil.show("请求错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        DebugFlags.logD("添加银行卡" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Code 0 shows the server message, 1 counts as success, and 2 or 3
                            // asks the user to log in again. Any other code, or a body that cannot
                            // be parsed, changes nothing.
                            if (object.getInt("code") == 0) {  //失败
                                ToastUtil.show(object.getString("message"));
                            } else if (object.getInt("code") == 1) {  //成功
                                sendBroadCast();
                            } else if (object.getInt("code") == 2 || object.getInt("code") == 3) {
                                showLoginDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //发送广播，通知刷新
    private void sendBroadCast() {
        // The refresh is sent as a broadcast with the action "jump_refresh_my_card_list", and the
        // screen finishes right after.
        Intent intent = new Intent();
        intent.setAction("jump_refresh_my_card_list");
        sendBroadcast(intent);
        AddUnionPayingCardActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        // The branch row and the city row both check the name and card number first. Add runs the
        // full chain in justAdd.
        switch (v.getId()) {
            case R.id.tv_zh:
                //验证姓名和银行卡号
                if (justMessage())
                    requestBankName();
                break;

            case R.id.tv_cs:
                if (justMessage())
                    showDialog();
                break;

            case R.id.bt_add:
                if (justAdd())
                    addCard();
                break;

        }
    }

    /**
     * Checks name, number, city and branch in that order, and stops at the first failure with its
     * own toast.
     */
    private boolean justAdd() {
        if (!justOpenBank()) {
            return false;
        }

        if (mSelectInfo == null) {
            ToastUtil.show("请选择开户支行！");
            return false;
        }
        return true;
    }

    /**
     * @return 判断开户信息
     */
    private boolean justOpenBank() {
        if (!justMessage()) {
            return false;
        }
        // cityName stays empty until a branch query has run, so add fails here if tv_zh was never
        // tapped.
        if (StringUtils.isEmpty(cityName)) {
            ToastUtil.show("请选择开户城市！");
            return false;
        }

        return true;
    }

    //获取银行信息
    private void requestBankName() {
        // The loading indicator shown here is hidden only on an error or a failure path. On the
        // success path it stays up and requestOpenBank's callback hides it.
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);


        initLoading("");
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/User/get_bank_name")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .addParams("bank_number", etNum.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        ToastUtil.show("请求错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The "data" field is read as a string and then parsed again as a JSON
                            // object. A missing field lands in the catch below.
                            JSONObject data = new JSONObject(object.getString("data"));
                            bankName = data.getString("bank_name");
                            bankLogo = data.getString("bank_logo");
                            bankTel = data.getString("bank_tel");
                            bankType = data.getString("bank_type");

                            // A city cannot be derived from fewer than two picks, so the user must
                            // first pick at least a province and a city in tv_cs.
                            if (mSelectAbles == null || mSelectAbles.size() < 2) {
                                hideLoading();
                                ToastUtil.show("开户城市错误！");
                                return;
                            }

                            int size = mSelectAbles.size();
                            ISelectAble iSelectAble = mSelectAbles.get(0);

                            // 直辖市以省级名称作为开户城市
                            if (iSelectAble != null && (iSelectAble.getId() == 110000
                                    || iSelectAble.getId() == 120000 || iSelectAble.getId() == 310000
                                    || iSelectAble.getId() == 500000)) {
                                cityName = iSelectAble.getName();

                                if (justOpenBank())
                                    requestOpenBank();
                                return;
                            }

                            // The second pick is taken as the city, for [province, city, area] and
                            // for [province, city] alike.
                            ISelectAble selectAble = mSelectAbles.get(1);

                            if (selectAble != null) {
                                cityName = selectAble.getName();
                                requestOpenBank();
                            } else {
                                hideLoading();
                                ToastUtil.show("开户城市错误！");
                            }

                        } catch (JSONException e) {
                            // A response that cannot be parsed hides the loading indicator and
                            // shows nothing else.
                            hideLoading();
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取开户支行数据
    private void requestOpenBank() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);

        // No loading call here. It relies on the indicator left up by requestBankName and hides it
        // in both callbacks.
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/Bank/get_user_open_bank")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .addParams("city", cityName)
                .addParams("card_name", bankName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        ToastUtil.show("请求错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            // The server message is toasted whatever the result, before the list
                            // is read.
                            ToastUtil.show(message);

                            // fastjson maps the whole body. If the data or its inner list is
                            // missing, the exception is caught and no dialog appears. An extra
                            // entry named "其他" is added at the end, so 3 branches from the server
                            // show as 4 rows.
                            OpenBankBean openBankBean = JSON.parseObject(response, OpenBankBean.class);
                            List<OpenBankBean.DataBeanX.DataBean> list = openBankBean.getData().getData();

                            OpenBankBean.DataBeanX.DataBean dataBean = new OpenBankBean.DataBeanX.DataBean();
                            dataBean.setSub_branch_name("其他");
                            list.add(dataBean);

                            showSingleDialog(list);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showSingleDialog(List<OpenBankBean.DataBeanX.DataBean> list) {

        // The callback stores the pick through projectFinish. The current mSelectInfo is passed in
        // as the existing choice.
        SingleDialog singeDialog = new SingleDialog(AddUnionPayingCardActivity.this, mSelectInfo, new SingleDialog.DataBackListener() {
            @Override
            public void getData(SelectEntity selectEntity) {
                projectFinish(selectEntity);
            }
        });
        // Null or empty input gives the dialog a null list. From requestOpenBank the list always
        // holds at least the added "其他" entry.
        if (list == null || list.size() == 0) {
            singeDialog.setInitSelecList(null);
        } else {
            singeDialog.setInitSelecList(getInitSelecList(list));
        }
        singeDialog.show();
    }

    /**
     * 选择了开户支行
     *
     * @param selectEntity 所选的开户支行
     */
    private void projectFinish(SelectEntity selectEntity) {
        // This is the only place that sets mSelectInfo, and justAdd requires it to be set.
        this.mSelectInfo = selectEntity;
        tv_zh.setText(selectEntity.getName());
    }

    /**
     * Maps branch beans to dialog rows by name only. Null beans are skipped and every row starts
     * unselected.
     */
    public List<SelectEntity> getInitSelecList(List<OpenBankBean.DataBeanX.DataBean> dataBeans) {
        List<SelectEntity> initList = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            OpenBankBean.DataBeanX.DataBean dataBean = dataBeans.get(i);
            if (dataBean == null) {
                continue;
            }
            SelectEntity select = new SelectEntity();
            select.setName(dataBean.getSub_branch_name());
            select.setSelect(false);

            initList.add(select);
        }
        return initList;
    }

    /**
     * The number must have more than 10 characters: a 10-digit entry is rejected, an 11-digit one
     * passes. An empty or short number gets the same toast.
     */
    private boolean justMessage() {
        String nameString = etName.getText().toString();
        String numberString = etNum.getText().toString();
        if (TextUtils.isEmpty(nameString)) {
            ToastUtil.show("请输入姓名");
            return false;
        } else if (TextUtils.isEmpty(numberString) || numberString.length() <= 10) {
            ToastUtil.show("请输入银行卡号");
            return false;
        }
        return true;
    }

    //加载数据并显示
    private void showDialog() {
        // Three tabs: province, city, area.
        Selector tabSelector = new Selector(this, 3);

        tabSelector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int tabIndex, int pid, int index, DataReceiver receiver) {
                Log.i("tag", "provideData: currentDeep >>> " + tabIndex + " preId >>> " + pid);
                //下面这一块是动态数据源
                if (tabIndex == 0) {
                    // The province adapters are rebuilt on each request for tab 0. Null beans are
                    // skipped, which would shift positions against mSeletorBeans.
                    if (mSeletorBeans != null && mSeletorBeans.size() != 0) {
                        mProvinces.clear();
                        for (int i = 0; i < mSeletorBeans.size(); i++) {

                            final SeletorBean seletorBean = mSeletorBeans.get(i);
                            if (seletorBean == null) {
                                continue;
                            }

                            // Each adapter reads the bean's name and id when called, and getArg
                            // returns the adapter itself.
                            mProvinces.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return seletorBean.getName();
                                }

                                @Override
                                public int getId() {
                                    return seletorBean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return this;
                                }
                            });
                        }
                    }
                    receiver.send(mProvinces);

                } else if (tabIndex == 1) {

                    // index is looked up in mSeletorBeans directly, which matches the provinces
                    // only while no null bean was skipped.
                    mCitys.clear();

                    if (mCityList.size() != 0) {
                        mCityList.clear();
                    }
                    // A province without son1 sends an empty city list.
                    if (mSeletorBeans.get(index).getSon1() != null) {
                        mCityList.addAll(mSeletorBeans.get(index).getSon1());

                        for (int i = 0; i < mCityList.size(); i++) {
                            final SeletorBean.SeletorSon city = mCityList.get(i);
                            mCitys.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return city.getName();
                                }

                                @Override
                                public int getId() {
                                    return city.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return this;
                                }
                            });
                        }
                    }
                    receiver.send(mCitys);
                } else if (tabIndex == 2) {
                    // When the chosen city has no son1 nothing is sent for tab 2, so a pick can
                    // end with two entries. requestBankName handles that case.
                    mAreas.clear();
                    if (mAreaList.size() != 0) {
                        mAreaList.clear();
                    }

                    // index is the position in mCityList, which tab 1 filled for the current
                    // province.
                    if (mCityList.get(index).getSon1() != null) {
                        mAreaList.addAll(mCityList.get(index).getSon1());
                        for (int i = 0; i < mAreaList.size(); i++) {
                            final SeletorBean.SeletorSon.SeletorSon2 area = mAreaList.get(i);
                            mAreas.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return area.getName();
                                }

                                @Override
                                public int getId() {
                                    return area.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return this;
                                }
                            });
                        }
                        receiver.send(mAreas);
                    }
                }
            }
        });
        tabSelector.setSelectedListener(new SelectedListener() {
            @Override
            public void onAddressSelected(ArrayList<ISelectAble> entities) {
                // Stored before the empty check, so an empty pick also replaces the earlier picks.
                // cityName and mSelectInfo keep their old values until the branch query runs
                // again.
                mSelectAbles = entities;
                if (entities == null || entities.size() == 0) {
                    mBottomDialog.dismiss();
                    return;
                }
                // Non-null names are joined with no separator, so picks A, B, C show as "ABC". If
                // the joined text is empty the old label stays.
                String address = "";
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i) == null) {
                        continue;
                    }
                    address += entities.get(i).getName();
                }
                if (!TextUtils.isEmpty(address)) {
                    tv_cs.setText(address);
                }
                mBottomDialog.dismiss();
            }
        });

        // A new dialog is created on every open, so the field always points at the dialog
        // currently shown.
        mBottomDialog = new BottomDialog(this);
        mBottomDialog.init(this, tabSelector);
        mBottomDialog.show();
    }

    //获取本地数据
    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        // Reads the file from the application's assets, not from storage.
        AssetManager assetManager = getApplicationContext().getAssets();
        // Lines are joined without line breaks, which JSON tolerates. On IOException whatever
        // was read so far is returned, possibly nothing. The reader is closed either way.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //新建初始数据集合
    private ArrayList<SeletorBean> parseJsonData(String json) {
        // Each array element is turned back into a string and mapped by fastjson. Any exception,
        // such as a non-object element or an input that is not a JSON array, ends the loop, and
        // the beans parsed so far are returned.
        ArrayList<SeletorBean> classBeanList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                SeletorBean class_bean = JSON.parseObject(jsonObject1.toString(), SeletorBean.class);

                classBeanList.add(class_bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classBeanList;
    }

}
