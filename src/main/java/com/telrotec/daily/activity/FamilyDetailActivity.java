/*
 * Shows one family member from the extras sent by the list screen, and offers four actions: edit,
 * delete, call, and a help lesson. Edit opens AddFamilyActivity prefilled with all fields, and its
 * result updates the shown name and photo. Delete asks for confirmation and calls the presenter.
 * On success, onMemberDeleted tells the widget and returns result 111 so the list reloads. Call
 * opens the dialer with the number filled in, and help opens a fixed lesson in
 * StudyDetailActivity.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.mvp.presenter.FamilyDeletePresenter;
import app.ui.ConfirmDialog;
import app.ui.LoadingDialog;
import app.util.ImageLoader;
import app.util.ToastUtil;
import app.view.FamilyDeleteView;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.view.Title;
import com.telrotec.daily.widget.MyAppWidget;
import com.makeramen.roundedimageview.RoundedImageView;

public class FamilyDetailActivity extends BaseActivity implements FamilyDeleteView {
    public LinearLayout changeInfoLayout,addLayout,telLayout;
    public TextView nameText;
    public RoundedImageView headImage;
    public Title titleBar;

    public FamilyDeletePresenter presenter;

    public int familyId;
    public int relation;
    public String image,name,phone;
    private String birth,city;
    /**
     * Visibility flags for birth date and city, defaulting to 0 when the extras are absent; they
     * are only passed on to the edit screen.
     */
    private int birthOpen,cityOpen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);
        headImage = findViewById(R.id.ivHead);
        nameText = findViewById(R.id.tvName);
        changeInfoLayout = findViewById(R.id.layChangeInfo);
        addLayout = findViewById(R.id.layAdd);
        telLayout = findViewById(R.id.layTel);
        titleBar = findViewById(R.id.title);
        initView();
    }

    private void initView() {
        presenter = new FamilyDeletePresenter(this);
        titleBar.init();
        titleBar.setTitle("我的家人");

        titleBar.setRightButton("删除", R.color.maincolor, R.drawable.bg_delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        // -1 marks a missing id; it is passed unchanged to the edit screen and the delete call.
        familyId = getIntent().getIntExtra("id",-1);
        image = getIntent().getStringExtra("image");
        // An empty image string falls back to the bundled default head picture.
        if (image.isEmpty()){
            headImage.setImageResource(R.mipmap.icon_head);
        }else
            ImageLoader.loadImageDirect(this,headImage,image);
        name = getIntent().getStringExtra("name");
        nameText.setText(name);
        // The relation defaults to 1 when the extra is missing.
        relation = getIntent().getIntExtra("relation",1);
        phone = getIntent().getStringExtra("phone");

        birth = getIntent().getStringExtra("birth");
        birthOpen = getIntent().getIntExtra("birth_open",0);
        city = getIntent().getStringExtra("city");
        cityOpen = getIntent().getIntExtra("city_open",0);
        changeInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FamilyDetailActivity.this,AddFamilyActivity.class);
                intent.putExtra("id",familyId);
                intent.putExtra("image",image);
                intent.putExtra("name",name);
                intent.putExtra("relation",relation);
                intent.putExtra("phone",phone);
                intent.putExtra("birth",birth);
                intent.putExtra("birth_open",birthOpen);
                intent.putExtra("city",city);
                intent.putExtra("city_open",cityOpen);
                startActivityForResult(intent,0);
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FamilyDetailActivity.this, StudyDetailActivity.class);
                intent.putExtra("type","应用");
                // These fixed extras open the lesson on adding a family member to the desktop; the
                // empty "test" extra hides that lesson's practice-app button.
                intent.putExtra("title","身边");
                intent.putExtra("test","");
                intent.putExtra("sub_title","如何把家人添加至桌面？");
                startActivity(intent);
            }
        });
        telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:"+phone));
                startActivity(intent);
            }
        });
    }

    private void showDeleteDialog(){
        final ConfirmDialog dialog  = new ConfirmDialog(this);
        // The member's name is built into the question. The cancel listener only closes the
        // dialog; the confirm listener closes it and starts the removal.
        dialog.showTwo("确定删除家人“" + name + "”吗？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                presenter.removeFamilyMember(familyId);
            }
        });
        dialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onMemberDeleted() {
        Intent intent = new Intent(this, MyAppWidget.class);
        intent.setAction(MyAppWidget.actionKey);
        // The "delete" extra carries the removed id to the widget's action broadcast.
        intent.putExtra("delete",familyId);
        sendBroadcast(intent);
        showToast("删除成功");
        // Result 111 is the code FamilyActivity watches for to reload its list.
        setResult(111);
        finish();
    }

    @Override
    public void showLoading() {
        if (progressDialog==null){
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(MyApplication.getInstance(),msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==111){
            // The edit screen returns the new photo under "head" and the new name; an empty head
            // keeps the current photo.
            String head = data.getStringExtra("head");
            name = data.getStringExtra("name");
            if (!head.isEmpty()){
                // The image field is updated too, so a later edit starts with the new photo.
                image = head;
                ImageLoader.loadImageDirect(this,headImage,head);
            }
            nameText.setText(name);
        }
        // Set for every result that comes back, so the list reloads after a return from the edit
        // screen even when nothing changed.
        setResult(111);
    }
}
