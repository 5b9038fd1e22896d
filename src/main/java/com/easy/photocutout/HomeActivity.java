/*
 * Home screen that starts a photo cutout from either the gallery or the camera. Each button first
 * checks runtime permissions through EasyPermissions. Once granted, the gallery button opens a
 * picker with request 1 and the camera button calls CameraImageHelper with request 2.
 * onActivityResult then forwards the resulting image Uri as the "path" extra to
 * GrabCutImageMainActivity. The camera Uri is kept in a field and saved in the instance state,
 * because the activity can be recreated while the camera app is in front. A left drawer, opened by
 * the settings button, lists menu rows whose positions map to close, feedback, rate and help
 * actions.
 */
package com.easy.photocutout;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easy.photocutout.adapter.Instantiator;
import com.easy.photocutout.dialog.CommentDialog;
import com.easy.photocutout.uitl.CameraImageHelper;
import com.easy.photocutout.uitl.WindowHelper;
import com.xinmang.tools.AppRateHelper;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends GHBaseActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Uri returned by CameraImageHelper.openCamera. It is read back in case 2 of onActivityResult
     * and persisted under "cameraImageUri" so it survives recreation.
     */
    private Uri cameraImageUri;
    private ImageView settingButton;
    private ImageView praiseButton;
    private DrawerLayout drawerLayout;
    /**
     * Filled by ButterKnife.bind in initDrawer through the generated HomeActivity$$ViewBinder, so
     * it is null before that call.
     */
    @Bind(R.id.listViewID)ListView mListView;
    private ViewGroup bannerContainer;
    @Override
    protected ViewGroup getBannerContainer() {
        if (bannerContainer == null) {
            bannerContainer = (ViewGroup) this.findViewById(R.id.banner_view_container);
        }
        return bannerContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Only a recreated activity has a saved Uri; on first launch cameraImageUri stays null
        // until the camera is opened.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        WindowHelper.configure(this, false,false);
        setFullScreen();
        findViewById(R.id.take_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCameraActivity();
            }
        });
        findViewById(R.id.select_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPickPhotoActivity();
            }
        });
        initTopButtons();
        // initDrawer sets drawerLayout, which openDrawer in the settings button's listener needs.
        // Clicks can only arrive after onCreate returns, so this call order is not significant.
        initDrawer();
    }

    private void initTopButtons() {
        settingButton = (ImageView) findViewById(R.id.setButton);
        praiseButton = (ImageView) findViewById(R.id.praiseButton);
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built with empty hint and button texts. Its feedback button calls
                // AppRateHelper.sendFeedback and its comment button calls AppRateHelper.rateApp.
                new CommentDialog.Builder(HomeActivity.this).setHint("")
                        .setNoHintText("")
                        .setFeedback("",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AppRateHelper.getInstance(HomeActivity.this).sendFeedback();
                            }
                        }).setComment("",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AppRateHelper.getInstance(HomeActivity.this).rateApp();
                            }
                        }).create().showDirectly();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
    }

    private void initDrawer(){
        // Must run before mListView is touched below; without it mListView is null and setAdapter
        // throws.
        ButterKnife.bind(this);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        final MainListAdapter adapter = new MainListAdapter(this);
        mListView.setAdapter(adapter);
        // A zero divider height removes the lines between drawer rows.
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("tag","onItemClick: "+position);
                // Positions are tied to the order of the items from Instantiator.createMenuItems,
                // so reordering that list changes which action a row triggers. Position 0 only
                // closes the drawer, and positions above 3 do nothing.
                switch (position){
                    case 0:
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 1:
                        AppRateHelper.getInstance(HomeActivity.this).sendFeedback();
                        break;
                    case 2:
                        AppRateHelper.getInstance(HomeActivity.this).rateApp();
                        break;
                    case 3:
                        startActivity(new Intent(HomeActivity.this,HelpMainActivity.class));
                        break;
                }
            }
        });
        adapter.addItems(Instantiator.createMenuItems());
    }

    private void openDrawer(){
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera result in case 2 of onActivityResult can still find the photo Uri
        // after the activity was destroyed while the camera was open.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are the ones used by gotoPickPhotoActivity and gotoCameraActivity. Other
        // codes and non-OK results are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Intent iSourcePicture = new Intent(HomeActivity.this, GrabCutImageMainActivity.class);
                    // For the picker, data.getData() is the chosen image's Uri, passed on as a
                    // Parcelable extra under "path".
                    iSourcePicture.putExtra("path",data.getData());
                    startActivity(iSourcePicture);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The camera branch ignores data and uses the stored cameraImageUri. If that
                    // field is null, toString throws, and the catch prints the error instead of
                    // starting the next screen.
                    try {
                        Log.e("imageUri","onActivityResult:"+cameraImageUri);
                        String imagePath = cameraImageUri.toString();
                        Intent iSourcePicture = new Intent(HomeActivity.this, GrabCutImageMainActivity.class);
                        iSourcePicture.putExtra("path",cameraImageUri);
                        startActivity(iSourcePicture);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
    private void setFullScreen(){
        // Below API 16 the window fullscreen flag is used. From 16 on, the system UI flags lay
        // content behind the status and navigation bars and hide the navigation bar.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {//版本小于16
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        }else{
            View decorView = getWindow().getDecorView();//获取decorView
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        }
    }
    @AfterPermissionGranted(1)
    private void gotoPickPhotoActivity() {
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are required. If either is missing, both are requested
        // together, with a rationale joined from two string resources.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.image_selection_requires_the_following_permissions) + "\n\n" + getString(R.string.access_album_permissions), 1, perms);
        }
    }
    /**
     * Same pattern as the picker, but for the CAMERA permission; EasyPermissions reruns this
     * method once request 2 is granted.
     */
    @AfterPermissionGranted(2)
    private  void gotoCameraActivity() {
        String[] perm = new String[]{
                Manifest.permission.CAMERA
        };
        if(EasyPermissions.hasPermissions(this,perm)){
            try {
                // Request code 2 is the code that case 2 of onActivityResult handles. On
                // IOException the error is only printed, and cameraImageUri keeps its previous
                // value.
                cameraImageUri = CameraImageHelper.openCamera(this,2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            EasyPermissions.requestPermissions(this, getString(R.string.image_selection_requires_the_following_permissions)
                    + "\n\n"
                    + getString(R.string.access_camera_permissions), 2,perm);
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows a toast for request codes 2 and 1; any other code shows nothing.
        if (requestCode == 2) {
            Toast.makeText(this,getString(R.string.you_have_denied_permission_to_open_the_camera),Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) {
            Toast.makeText(this,getString(R.string.you_have_denied_permission_to_open_the_album),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted/Denied and
        // the @AfterPermissionGranted re-run. Without this call, nothing happens after the system
        // permission dialog closes.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
