/*
 * Shows an about-us screen with a horizontal carousel of image cards and a contact button that
 * places a phone call after a confirm dialog. Dialing always goes through call(), which checks the
 * CALL_PHONE permission first. If the permission is missing, call() only requests it, and
 * onRequestPermissionsResult dials once it is granted or shows a toast if it is not. setUpView
 * finds the carousel in the layout that setUpContentView sets, so the content view must be in
 * place first.
 */
package com.jallatec.tongxing.mvp.aboutus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.widgets.dialog.CustomDialog;
import com.jallatec.tongxing.widgets.gallery.AdapterMeasureHelper;
import com.jallatec.tongxing.widgets.gallery.CardScaleHelper;

public class AboutUsActivity extends BaseAppCompatActivity {
    /**
     * The same code is passed to requestPermissions by call() and matched in
     * onRequestPermissionsResult, so both sides must keep using this constant.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;
    private RecyclerView mRecyclerView;
    private CardScaleHelper mCardScaleHelper;

    @Override
    protected void setUpView(Bundle savedInstanceState) {

        // findViewById would return null here if the layout from setUpContentView had not been set
        // yet.
        mRecyclerView = findViewById(R.id.recyclerview);
        initRecyclerView();
    }
    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us, getString(R.string.about_us), MODE_BACK);

        Button button = findViewById(R.id.contact_us);

        // Every click builds a new dialog. Its submit callback goes through call(), so the first
        // confirm may only raise the permission prompt instead of dialing.
        button.setOnClickListener(v -> {
            CustomDialog diaLog = new CustomDialog(this,R.style.CustomDialog,R.layout.dialog_style_item2);
            diaLog.setOnClickSubmitListener(()->{
                call("tel:4001234567");
            });
            diaLog.show();
        });
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the
     * asynchronous system request and returns false, so the caller must not act and the outcome
     * arrives later in onRequestPermissionsResult. It checks whatever permission is passed, not
     * only read permissions.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            flag = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CALL_PERMISSION) {
            // An empty grantResults array means the request was cancelled, and it is treated the
            // same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,"请允许拨号权限",Toast.LENGTH_SHORT).show();
            } else {
                // The number is hard-coded again here rather than carried over from the original
                // call() argument, so both literals must change together. call() re-checks the
                // permission, which is now granted, so it dials directly.
                call("tel:4001234567");
            }
        }
    }
    /**
     * phone must be a full URI string with the tel: scheme, because it becomes the data of an
     * ACTION_CALL intent.
     */
    public void call(String phone) {//后面的参数就是setData中的uri

        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            //具备权限
            this.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone)));
        }

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new MyAdapter(this,mPics));
        mCardScaleHelper = new CardScaleHelper();
        // Starts the carousel at index 1, the middle of the three entries in mPics.
        mCardScaleHelper.setCurrentItemPos(1);
        mCardScaleHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Field initializers run when the activity is constructed, before any lifecycle callback, so
     * this array is already set when initRecyclerView reads it, even though it is declared later.
     * Its length is the adapter's item count.
     */
    private int[] mPics = {
            R.mipmap.company_profile1,
            R.mipmap.company_profile1,
            R.mipmap.company_profile1};

    /*
         适配器
    */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private int[] mList;
        private Context mContext;
        private AdapterMeasureHelper mCardAdapterHelper = new AdapterMeasureHelper();

        public MyAdapter(Context context, int[] list) {
            mList = list;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_us, parent, false);
            mCardAdapterHelper.onCreateViewHolder(parent, view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The helper gets both the position and the total count, so it needs getItemCount to
            // match mList.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
            holder.iv_big.setImageResource(mList[position]);
            // position is captured at bind time, so the toast shows the index the holder was bound
            // to.
            holder.iv_big.setOnClickListener(v ->
                    Toast.makeText(mContext, "当前条目：" + position, Toast.LENGTH_SHORT).show());
        }


        @Override
        public int getItemCount() {
            return mList.length;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_big;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_big = itemView.findViewById(R.id.iv_big);
            }
        }

    }
}
