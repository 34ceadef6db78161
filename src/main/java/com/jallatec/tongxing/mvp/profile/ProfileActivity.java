/*
 * Profile screen where the user sees the account name and changes the nickname or the avatar.
 * setUpContentView creates the two presenters and passes them this activity as their IProfileView.
 * setUpView binds the views, and setUpData loads the current avatar. Tapping the avatar opens the
 * ImagePicker grid; the chosen image returns in onActivityResult and is compressed by Luban, and
 * PortraitCompressListener hands the compressed file to the upload presenter. Editing the nickname
 * reveals the modify button, whose tap asks the nickname presenter to save it. uploadSuccess
 * stores the new portrait name in AccountConfig and reloads the avatar.
 */
package com.jallatec.tongxing.mvp.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.base.GlideImageLoader;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.mvp.profile.presenter.IProfilUploadPotraitPresenter;
import com.jallatec.tongxing.mvp.profile.presenter.IProfileModifyNickNamePresenter;
import com.jallatec.tongxing.mvp.profile.presenter.ProfileModifyNickNamePresenterImpl;
import com.jallatec.tongxing.mvp.profile.presenter.ProfileUploadPotraitPresenterImpl;
import com.jallatec.tongxing.mvp.profile.view.IProfileView;
import com.jallatec.tongxing.utils.ImgUtils;
import com.jallatec.tongxing.utils.Toa;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ProfileActivity extends BaseAppCompatActivity implements View.OnClickListener,IProfileView{

    private ImageView mPotrait;
    private EditText mEditProfile;
    private Button mModifyNickname;
    private ImagePicker mImgPicker;
    private IProfileModifyNickNamePresenter mProfilePresenter;//  修改昵称
    private IProfilUploadPotraitPresenter mUploadPotraitPresenter;//上传头像
    /**
     * This request code is checked in onActivityResult to tell the picker's result apart from
     * other activity results.
     */
    private static final int IMAGE_PICKER = 100;
    private ImageItem imageItem ;
    private AccountConfig config = CustomApplication.getAccountConfig();

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile, "个人信息",MODE_BACK);
        mProfilePresenter = new ProfileModifyNickNamePresenterImpl(this);
        mUploadPotraitPresenter = new ProfileUploadPotraitPresenterImpl(this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mImgPicker = ImagePicker.getInstance();
        // ImagePicker is a shared singleton, so the Glide loader is set on that instance before
        // the grid is ever opened.
        mImgPicker.setImageLoader(new GlideImageLoader());
        mPotrait = findViewById(R.id.profile_image);
        mEditProfile = findViewById(R.id.et_edit_profile);
        mEditProfile.setText(config.getAppNickname());
        // setText above runs before this watcher is added, so the prefilled nickname does not
        // reveal the button. Any later edit shows it, even one that restores the same text. The
        // watcher uses mModifyNickname, which is assigned just below and before any user edit can
        // happen.
        mEditProfile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mModifyNickname.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mModifyNickname = findViewById(R.id.btn_modify);
        // The button stays hidden until the nickname text changes.
        mModifyNickname.setVisibility(View.GONE);
        TextView accountName = findViewById(R.id.account_name);
        accountName.setText(config.getAccount());
        mPotrait.setOnClickListener(this);
        mModifyNickname.setOnClickListener(this);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        ImgUtils.showCircleImg(this, Urls.QUERY_HEADER + config.getAccount() + "/" + config.getPotraitName(), mPotrait);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                case R.id.profile_image:
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent,IMAGE_PICKER);
                    break;
                    case R.id.btn_modify:
                    mProfilePresenter.modifyNickName();
                    break;
                    default:
                        break;
            }
        }

    @Override
    public String getFileName() {
        // This takes the text after the last slash of the picked image's path, so
        // "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no slash is returned whole, because
        // lastIndexOf gives -1 and substring starts at 0. imageItem is set only in
        // onActivityResult, so this needs a completed pick.
        String path = imageItem.path;
        int i = path.lastIndexOf("/");
        return path.substring(i + 1);
    }


    @Override
    public String getNickname() {
        return mEditProfile.getText().toString();
    }

    @Override
    public void uploadSuccess(String potraitName) {
        // The name is written back through setAccountConfig so that other screens reading the
        // account config build the new avatar URL.
        config.setPotraitName(potraitName);
        CustomApplication.setAccountConfig(config);
        ImgUtils.showCircleImg(this, Urls.QUERY_HEADER + config.getAccount() + "/" + config.getPotraitName(), mPotrait);
    }

    @Override
    public void showErroInfo(String msg) {
        // A null or empty message is dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            Toa.showShort(msg);
        }
    }

    @Override
    public Context getTag() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's item result code is handled, so any other result code does nothing
        // here. Inside that case, missing data or a different request code shows the no-image
        // toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> imgLists = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Only the first selected image is compressed and uploaded.
                    imageItem = imgLists.get(0);
                Luban.get(this)
                        .load(new File(imageItem.path)) //传人要压缩的图片
                        .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                        .setCompressListener(new PortraitCompressListener()) //设置回调
                        .launch();
            } else {
                Toa.showShort("没有选中图片");
            }
        }
    }

    /**
     * Connects Luban to the upload presenter. A compressed file is passed on for upload, while a
     * compression failure only shows a toast and starts no upload.
     */
    private class PortraitCompressListener implements OnCompressListener {
        @Override
        public void onStart() {
        }   //压缩开始前调用
        @Override
        public void onSuccess(File file) {
            //参数：压缩成功后的文件
            mUploadPotraitPresenter.upload(file);
        }
        @Override
        public void onError(Throwable e) {
            Toa.showShort("图片压缩失败");
        }
    }

}
