/*
 * Shows the signed-in user's profile and lets the user change the avatar and education. getInfo
 * posts a signed request and fills the text views, the email preference and the avatar image from
 * the reply. It runs from onCreate and again from every onResume, so the first start fetches
 * twice. Tapping the avatar asks for camera permission, then offers camera or gallery with a
 * square crop, and takeSuccess uploads the result. The education row lists names read from an
 * asset JSON file and posts the chosen one. initData must set takePhoto and cropOptions before any
 * avatar tap uses them.
 */
package ui.zlz.activity.account.updateinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.zlz.R;
import ui.zlz.activity.account.LoginActivity;
import ui.zlz.adapter.SpinnearBean;
import ui.zlz.bean.UserDetailBean;
import ui.zlz.utils.DataUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;
import ui.zlz.widget.ActionSheetDialog;
import ui.zlz.widget.CircleImageView;

/**
* @ClassName: AccountInfoDetailActivity
* @Description: 个人信息
*/
public class AccountInfoDetailActivity extends TakePhotoActivity {

    private ImageView ivback;
    private CircleImageView ivtx;
    private RelativeLayout rl;
    private RelativeLayout rledu;
    private RelativeLayout rlem;
    private TakePhoto takePhoto;
    /**
     * Set once in initData and passed to every capture or gallery pick, so both sources crop to
     * the same 1:1 shape.
     */
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    /**
     * Holds the temp file target of the latest pick; a new one is made for each pick, so earlier
     * files are not reused.
     */
    private Uri imageUri;
    private TextView tvname;
    private TextView tvnicke;
    private TextView tvxb;
    private TextView tvage;
    private TextView tvsfz;
    private TextView tvsj;
    private TextView tvye;
    private TextView tvjf;
    private TextView tvem;
    private TextView tvedu;

    /**
     * Both education lists are rebuilt on every tap of the education row; mEduNameList index i
     * always matches mEduList index i because names are copied in order.
     */
    private ArrayList<SpinnearBean> mEduList;
    private ArrayList<String> mEduNameList;
    private OptionsPickerView mEduPickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activy_accout_dtail);

        // initView must run before getInfo because the response callback writes into the views it
        // looks up.
        initView();

        initData();

        getInfo();
    }

    private void initView(){

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人信息");

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivtx = findViewById(R.id.iv_infotxs);
        rl = findViewById(R.id.rl_tx_detial);
        rlem= findViewById(R.id.rl_em);
        rledu = findViewById(R.id.rl_edu);

        tvname = findViewById(R.id.tv_name);
        tvnicke = findViewById(R.id.tv_nick);
        tvxb = findViewById(R.id.tv_xb);
        tvage = findViewById(R.id.tv_age);
        tvsfz = findViewById(R.id.tv_sfz);
        tvsj = findViewById(R.id.tv_phonenum);
        tvye = findViewById(R.id.tv_ye);
        tvjf = findViewById(R.id.tv_jf);
        tvem = findViewById(R.id.tv_em);
        tvedu = findViewById(R.id.tv_edu);
        //学历
        rledu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh lists on each tap mean a parse failure leaves an empty list rather than
                // stale entries from a previous tap.
                mEduList = new ArrayList<>();
                mEduNameList = new ArrayList<>();

                try {
                    mEduList = parseJsonArray("spinners.txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (SpinnearBean options : mEduList) {
                    mEduNameList.add(options.getParaName());
                }
                // The picker is rebuilt after the names are filled, because initEduOptionPicker
                // hands mEduNameList to setPicker and reads it again on selection.
                initEduOptionPicker();
                mEduPickerView.show();
            }
        });
        //邮箱
        rlem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountInfoDetailActivity.this,UpdateUserEmailActivity.class));
            }
        });

        ivtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传头像
                AndPermission.with(AccountInfoDetailActivity.this)
                        .runtime()
                        .permission(Permission.Group.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                                showAlerDailog();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(AccountInfoDetailActivity.this, "没有获取相机权限，该功能无法使用", Toast.LENGTH_SHORT).show();
                                AndPermission.hasAlwaysDeniedPermission(AccountInfoDetailActivity.this, permissions);
                            }
                        })
                        .start();




            }
        });
    }
    private void getInfo(){
        // Without a network the request is skipped and the views keep whatever text they last
        // held.
        if (!DataUtils.isNetworkAvailable(this)) {
            ToastUtil.show("无法连接网络，请检查你的网络");
            return;
        }
        //获取签名
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名"+sign);
        OkHttpUtils
                .post()
                .url("https://backend.example//Api/User/get_user_header")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this,"token",""))
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored here, so the screen simply keeps its previous values.
                    @Override
                    public void onError(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("个人详情11"+response);

                        UserDetailBean userDetailBean = JSON.parseObject(response, UserDetailBean.class);
                        // Reply codes: 1 fills the screen, 2 means the account signed in
                        // elsewhere, 3 asks for a fresh login, and anything else shows the server
                        // message.
                        if (userDetailBean.getCode() == 1){
                           // 真实姓名
                            tvname.setText(userDetailBean.getData().getData().getRealname());
                            // 昵称
                            tvnicke.setText(userDetailBean.getData().getData().getNickname());
                            //性别
                            tvxb.setText(userDetailBean.getData().getData().getSex());
                            //年龄
                            tvage.setText(userDetailBean.getData().getData().getAge());
                            //是否实名认证
                            tvsfz.setText(userDetailBean.getData().getData().getIs_authentication());

                            tvye.setText(userDetailBean.getData().getData().getMoney());
                            //邮箱
                            tvem.setText(userDetailBean.getData().getData().getEmail());
                            // The email is also saved under the key "yx" so other screens can read
                            // it without another request.
                            SharedPrefUtil.saveString(AccountInfoDetailActivity.this,"yx",userDetailBean.getData().getData().getEmail());
                            //学历
                            tvedu.setText(userDetailBean.getData().getData().getEducation());
                            //积分
                            tvjf.setText(userDetailBean.getData().getData().getIntegral());
                            //手机号
                            tvsj.setText(userDetailBean.getData().getData().getMobile());
                            // 身份证号码
                            String id_card_number = userDetailBean.getData().getData().getId_card_number();
                            // The length check keeps both substring calls in range: at least 4
                            // characters are needed for the first four, and then length-3 is at
                            // least 1.
                            if (id_card_number!=null && id_card_number.length()>=4){
                                // Keeps the first four and last three characters, e.g.
                                // "123456789012345678" becomes "1234***  ***678".
                                tvsfz.setText(id_card_number.substring(0,4) +"***  ***"+id_card_number.substring(id_card_number.length()-3,id_card_number.length()));
                            }



                            Glide.with(AccountInfoDetailActivity.this).load("https://backend.example/" + userDetailBean.getData().getData().getHeader().replaceAll("\\\\", "")).error(R.mipmap.touxiang).fitCenter().into(ivtx);

                            //第三方登录的头像
                            if (!userDetailBean.getData().getData().getHeader().startsWith("http")){
                                Glide.with(AccountInfoDetailActivity.this).load("https://backend.example/" + userDetailBean.getData().getData().getHeader().replaceAll("\\\\", "")).error(R.mipmap.touxiang).fitCenter().into(ivtx);
                            }else {
                                Glide.with(AccountInfoDetailActivity.this).load(userDetailBean.getData().getData().getHeader().replaceAll("\\\\", "")).error(R.mipmap.touxiang).fitCenter().into(ivtx);
                            }



                        }else if (userDetailBean.getCode()== 2) {
                            // 在其他地方登录
                            showOtherLoginDialog(true);
                        }else if (userDetailBean.getCode() == 3){
                            // app 重新登录
                            showOtherLoginDialog(false);
                        }else {
                            ToastUtil.show(userDetailBean.getMessage());
                        }



                    }
                });
    }
    /**
     * 选择拍照或者选择相册 底部弹窗
     */
    private void showAlerDailog(){
        // Back does not close the sheet, but a touch outside it does; each item makes a new temp
        // Uri before handing it to TakePhoto with the shared crop options.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                imageUri = getImageCropUri();
                                takePhoto.onPickFromCaptureWithCrop(imageUri,cropOptions);
                            }
                        })
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                imageUri = getImageCropUri();
                                takePhoto.onPickFromGalleryWithCrop(imageUri,cropOptions);
                            }
                        }).show();

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Shows the library's failure message prefixed with "Error:" so the cause is visible to
        // the user.
        Toast.makeText(this, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {super.takeCancel();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original path of the picked image is what gets uploaded.
        String originalPath = result.getImage().getOriginalPath();
        upLoadHeadImg(originalPath);
        DebugFlags.logD(originalPath +"图片地址");
    }

    private void upLoadHeadImg(String imgUrl){

        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名"+sign);
        // The last path segment becomes the upload file name, e.g.
        // "/storage/emulated/0/temp/123.jpg" sends "123.jpg".
        String[] pathParts = imgUrl.split("/");

        OkHttpUtils
                .post()
                .url("https://backend.example//Api/User/upload_header")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this,"token",""))
                .addFile("img",pathParts[pathParts.length-1],new File(imgUrl))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("网络已失效！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("保存图像"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only code "0" is treated as failure; any other code is read as
                            // success and must carry data.avatar_url, else getString throws and
                            // the JSONException is only printed.
                            if ("0".equals(code)) {
                                ToastUtil.show(jsonObject.getString("message"));
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                                String data = jsonObject.getString("data");
                                JSONObject dataObject = new JSONObject(data);
                                String url = dataObject.getString("avatar_url");

                                // The new relative avatar path is stored under "headerImg", loaded
                                // here with the base URL prefix, and then announced by broadcast.
                                SharedPrefUtil.saveString(AccountInfoDetailActivity.this,"headerImg",url);
                                Glide.with(AccountInfoDetailActivity.this).load("https://backend.example/"+url).error(R.mipmap.touxiang)
                                        .fitCenter().into(ivtx);

                                sendBroadCast();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Sends an implicit broadcast with action "set_header_img_success" so any receiver registered
     * for that action can refresh its avatar.
     */
    private void sendBroadCast() {//发送头像设置成功广播
        Intent intent = new Intent();
        intent.setAction("set_header_img_success");
        sendBroadcast(intent);
    }
    private void initData(){
        takePhoto = getTakePhoto();
        //设置裁剪参数
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        //设置压缩参数
        compressConfig = new CompressConfig.Builder().setMaxSize(50*1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig,true);
    }

    private Uri getImageCropUri(){
        // Each call names the file by the current time in milliseconds under the temp folder of
        // external storage, creating that folder first if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(),"/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }
    /**
     * @param isOtherLogin 是否是在其他地方登陆
     */
    public void showOtherLoginDialog(boolean isOtherLogin) {
        // Uses the app's select_dialog style; the text chooses between the signed-in-elsewhere and
        // sign-in-again messages.
        final Dialog mDialog = new Dialog(AccountInfoDetailActivity.this,
                R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_other_login);

        TextView tv_info = (TextView) mDialog.findViewById(R.id.tv_info);
        if (isOtherLogin) {
            tv_info.setText(R.string.other_login_tips);
        } else {
            tv_info.setText(R.string.again_login_tips);
        }
        TextView mInspectTextView = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        mInspectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all shared preferences removes the token before the login screen
                // starts; this activity stays on the back stack.
                SharedPrefUtil.clear(AccountInfoDetailActivity.this);
                Intent intent = new Intent(AccountInfoDetailActivity.this, LoginActivity.class);
                startActivity(intent);

                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
    //弹出选择器
    private void initEduOptionPicker() {
        mEduPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mEduNameList, and the visible name, not paraValue, is what
                // gets sent to the server.
                String edu = mEduNameList.get(options1);
                updaEdu(edu);

            }
        }).setDecorView((RelativeLayout) findViewById(R.id.activity_rootview))
                .setTitleText("选择学历")
                .setTitleSize(18)
                .setTitleColor(getResources().getColor(R.color.txt_common_color))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.txt_common_color))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.txt_common_color))
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.txt_agree_privace))
                .setLineSpacingMultiplier(1.6f)
                .setDividerColor(getResources().getColor(R.color.transparent))
                .setSelectOptions(0)
                .build();
        mEduPickerView.setPicker(mEduNameList);
    }

    /**
     * The asset must be a JSON object whose "spinnerList" array holds objects with "paraName" and
     * "paraValue"; "checkColor" is optional.
     */
    public static final String LISTROOTNODE ="spinnerList";
    public static final String KEY_LISTITEM_NAME ="paraName";
    public static final String KEY_LISTITEM_VALUE="paraValue";
    public static final String KEY_LISTITEM_CHECKCOLOR="checkColor";
    private ArrayList<SpinnearBean> parseJsonArray(String fileName) throws  Exception {
        ArrayList<SpinnearBean> jsonPojos = new ArrayList<SpinnearBean>();
        String strJson = getStringFromAssert(this,fileName);
        // An empty string, from a missing or empty asset, returns null instead of an empty list.
        if(strJson.equals(""))
            return null;
        JSONObject jsonObject = new JSONObject(strJson);
        JSONArray jsonArray = jsonObject.getJSONArray(LISTROOTNODE);
        for(int i = 0;i<jsonArray.length();i++){
            SpinnearBean spinnearBean = new SpinnearBean();
            JSONObject obj = jsonArray.getJSONObject(i);
            // getString throws JSONException when a required key is missing, which aborts the
            // whole parse.
            spinnearBean.setParaName(obj.getString(KEY_LISTITEM_NAME));
            spinnearBean.setParaValue(obj.getString(KEY_LISTITEM_VALUE));
            if(obj.has(KEY_LISTITEM_CHECKCOLOR))
            {
                spinnearBean.setCheckColor(obj.getString(KEY_LISTITEM_CHECKCOLOR));
            }
            // Every parsed item starts unselected.
            spinnearBean.setSelectedState(false);
            jsonPojos.add(spinnearBean);

        }

        return jsonPojos;
    }
    /**
     * Reads the asset one byte at a time until read returns -1, then decodes all bytes as UTF-8;
     * any exception shows a toast and returns "".
     */
    public String getStringFromAssert(Context context,String fileName){
        String rtnStr = "";
        try{
            InputStream in = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int b;
            while(true){
                if((b=in.read())!=-1)
                    out.write(b);
                else
                    break;
            }
            byte[] content = out.toByteArray();
            out.close();
            in.close();
            rtnStr =new String(content,"UTF-8");
        }catch(Exception e){
            Toast.makeText(context,"对不起，没有找到指定文件！",Toast.LENGTH_SHORT).show();
            return "";
        }

        return rtnStr;
    }

    /**
     * Posts the chosen visible name as "education"; tx is final because the callback writes it
     * into tvedu.
     */
    private void updaEdu(final String tx){
        //获取签名
        String sign = GetSign.getSign();
        String[] split = sign.split(",");

        OkHttpUtils
                .post()
                .url("https://backend.example//Api/User/edit_user_education")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this,"token",""))
                .addParams("education",tx)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("更新学历"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Unlike the avatar upload, success here means code "1"; only then is
                            // the label updated, while the server message is shown in both cases.
                            if ("1".equals(code)) {
                                tvedu.setText(tx);
                                ToastUtil.show(jsonObject.getString("message"));
                            } else {
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Refetching here shows changes made on screens opened from this one, such as the email
     * editor, when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getInfo();
    }
}
