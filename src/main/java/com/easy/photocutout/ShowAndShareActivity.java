/*
 * Shows the image whose file path arrives in the "imagePath" extra and lets the user share it or
 * return home. The bitmap is decoded once in onCreate and recycled in onDestroy. Sharing sends an
 * ACTION_SEND intent carrying a file Uri below Android N, or a FileProvider content Uri from N on.
 */
package com.easy.photocutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class ShowAndShareActivity extends GHBaseActivity{
	private ImageView showImageView;
	private ImageView shareImageView;
	private Button backButton;
	private String imagePath;
	private Bitmap bitmap;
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
		setContentView(R.layout.activity_show_and_share);
		showImageView = (ImageView) findViewById(R.id.showImage_imageView);
		shareImageView = (ImageView) findViewById(R.id.shareImage_button);
		backButton = (Button) findViewById(R.id.back_homeActivity_button);
		setupListeners();
		imagePath = getIntent().getStringExtra("imagePath");
		// If the file cannot be decoded, decodeFile returns null and the image view stays empty.
		bitmap = BitmapFactory.decodeFile(imagePath);
		showImageView.setImageBitmap(bitmap);
	}

	protected void setupListeners() {
		showImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imagePath!=null){
					Intent share = new Intent(Intent.ACTION_SEND);
					File imageFile = new File(imagePath);
				    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(imageFile));
                    }else{
                        share.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(ShowAndShareActivity.this,"com.easy.photocutout.fileprovider",imageFile));
                    }

					share.setType("image/*");
					Intent chooser = Intent.createChooser(share, getString(R.string.share_pictures));
					// The chooser starts only if some activity can handle the share intent;
					// otherwise the tap silently does nothing.
					if (share.resolveActivity(getPackageManager()) != null) {
						startActivity(chooser);
					}
				}else{
					Toast.makeText(ShowAndShareActivity.this,getString(R.string.share_pictures_failed),Toast.LENGTH_SHORT).show();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new HomeActivity without finishing this one or setting any intent
				// flags.
				Intent intent = new Intent(ShowAndShareActivity.this,HomeActivity.class);
				startActivity(intent);
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			// Releases the bitmap's pixel memory as soon as the activity is destroyed, rather than
			// waiting for garbage collection.
			bitmap.recycle();
			bitmap = null;
		}
	}

}
