/*
 * Adds photo taking and picking to a title-bar activity. A lazily created TakePhoto tool receives
 * the activity's create, save-state and activity-result calls, and its outcomes come back through
 * the three take callbacks, which here only log. Once the bar is ready, the right text view is
 * exposed as rightButton and initViews runs.
 */
package com.lornevel.stulibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * 拍照/选图 Activity 基类：getTakePhoto() 取得拍照工具，结果回到 takeSuccess、takeFail、takeCancel。
 * 标题栏就绪后调用 initViews()，rightButton 为标题栏右侧的文本按钮
 */
public abstract class TakePhotoActivity extends BarActivity implements TakePhoto.TakeResultListener {

    protected TextView rightButton;
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created and restored from the saved bundle before super.onCreate, so the tool's state is
        // back before the base class's creation steps run.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        // rightTextView is assigned by the parent's onBarReady, so super must run first or
        // rightButton would be unset when initViews reads it.
        rightButton = rightTextView;
        initViews();
    }

    protected void initViews() {
    }

    /**
     * 获取拍照工具，第一次调用时创建
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // When the result holds no image, the log text ends in "null".
        BaseApplication.getLogger().wtf("takeSuccess：" + (result.getImage() == null ? null : result.getImage().getCompressPath()));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        BaseApplication.getLogger().wtf("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        BaseApplication.getLogger().wtf("takeCancel");
    }
}
