/*
 * Checks the nickname typed in the profile view and passes it to the nickname model, then reports
 * the model's result back to the same view. The constructor builds the model from the view's
 * getTag context. modifyNickName registers this presenter as the model's listener, so the outcome
 * arrives in onChangeSuccess or onChangeFailure.
 */
package com.jallatec.tongxing.mvp.profile.presenter;

import android.text.TextUtils;

import com.jallatec.tongxing.mvp.profile.model.IProfileModifyNickNameModel;
import com.jallatec.tongxing.mvp.profile.model.ProfileModifyNickNameModelImpl;
import com.jallatec.tongxing.mvp.profile.view.IProfileView;

public class ProfileModifyNickNamePresenterImpl implements IProfileModifyNickNamePresenter,ProfileModifyNickNameModelImpl.OnNicknameChangedListener {
    private IProfileView mProfileView;
    private IProfileModifyNickNameModel mProfileModel;
    public ProfileModifyNickNamePresenterImpl(IProfileView profileView) {
        mProfileView = profileView;
        mProfileModel = new ProfileModifyNickNameModelImpl(profileView.getTag());
    }

    @Override
    public void modifyNickName() {
        String nickname = mProfileView.getNickname();
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the model; the view gets
        // an error message instead.
        if (TextUtils.isEmpty(nickname)) {
            mProfileView.showErroInfo("要修改的昵称不能为空");
            return;
        }
        mProfileModel.modifyNickname(nickname, this);
    }

    @Override
    public void onChangeSuccess() {
        // Success is reported through showErroInfo, the same method used for errors.
        mProfileView.showErroInfo("昵称修改成功");
    }

    @Override
    public void onChangeFailure(String err, boolean needLogin) {
        // A true needLogin means the user must log in again, and err is not shown in that case.
        if (needLogin) {
            mProfileView.relogin();
        } else {
            mProfileView.showErroInfo(err);
        }
    }
}
