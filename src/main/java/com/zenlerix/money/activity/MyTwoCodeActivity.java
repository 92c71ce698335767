/*
 * Shows the signed-in user's card (avatar, nickname and ID) with a QR code, and lets the user save
 * that card as an image in the phone's gallery. initViews fills the profile from preferences and
 * MyApplication, then asks HttpApi for the user's code with a UserCodeCallback. showQrCode renders
 * a code string into the image view. Tapping the save button draws saveContentLayout into a PNG on
 * external storage, registers the file with MediaStore and asks the media scanner to index it.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zenlerix.money.R;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.utils.DensityUtils;
import com.zenlerix.money.utils.QrCodeUtils;
import com.zenlerix.money.utils.SpUtils;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.main.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的二维码
 */
public class MyTwoCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView qrCodeImage;
	/**
	 * Container whose current drawing, at its laid-out size, becomes the saved image.
	 */
	private View saveContentLayout;
	private TextView saveNowTv;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.my_two_code_activity_layout);
		initViews();
	}

	private void initViews() {
		ImageView headIv = (ImageView) findViewById(R.id.head_iv);
		// 加载用户头像
		String userImg = SpUtils.getString("UserImg");
		// The avatar request is skipped for an empty or missing URL, which leaves the view as the
		// layout set it.
		if (!TextUtils.isEmpty(userImg)) {
			ImageLoader.getInstance().displayImage(userImg, headIv, MyApplication.getInstance().getImageOptions());
		}
		TextView nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
		nickNameTv.setText(SpUtils.getString("UserNick"));
		TextView idTv = (TextView) findViewById(R.id.id_tv);
		idTv.setText("ID:" + MyApplication.userId);
		saveContentLayout = findViewById(R.id.save_content_ll);
		saveNowTv = (TextView) findViewById(R.id.save_now_tv);
		saveNowTv.setOnClickListener(this);
		qrCodeImage = (ImageView) findViewById(R.id.two_dimen_code_iv);
		// Runs last so that every view, including qrCodeImage, is bound before the request goes
		// out.
		loadUserCode();
	}

	/**
	 * 加载用户二维码
	 */
	private void loadUserCode() {
		HttpApi.getInstance().getUserCode(new UserCodeCallback(this));
	}

	/**
	 * Package visibility lets other classes in this package call it. The bitmap is square, with
	 * 210 dp converted to pixels on each side. If encoding fails with WriterException, the image
	 * view keeps its previous content.
	 */
	void showQrCode(String code) {
		int qrSize = DensityUtils.dp2px(this, 210.0F);
		try {
			Bitmap qrBitmap = QrCodeUtils.createQrCode(code,
					qrSize, qrSize);
			qrCodeImage.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		titleTv.setText("我的二维码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_now_tv:
			// Stays disabled for the whole save so that repeated taps cannot start overlapping
			// saves; both exits of saveQrCodeToAlbum turn it back on.
			saveNowTv.setEnabled(false);
			saveQrCodeToAlbum();
			break;
		default:
			break;
		}
	}

	private void saveQrCodeToAlbum() {
		File dir = new File(Environment.getExternalStorageDirectory(), "赚点点");
		// The mkdir result is not checked; if the folder still cannot be written, opening the
		// stream throws FileNotFoundException, saved stays false and the failure branch runs.
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, "我的二维码.png");
		// Snapshot of the card: an ARGB_8888 bitmap the size of saveContentLayout, which the view
		// paints into through the canvas.
		Bitmap bm = Bitmap.createBitmap(saveContentLayout.getWidth(),
				saveContentLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		saveContentLayout.draw(c);
		FileOutputStream out = null;
		boolean saved = false;
		try {
			// The stream is closed below whether or not compress and write succeed; only a written
			// file counts as saved.
			out = new FileOutputStream(file);
			// compress returns false when encoding fails, which leaves saved false. PNG is
			// lossless, so the quality value 90 has no effect.
			if (bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				saved = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the file could not be opened, written or encoded; the button is re-enabled
		// so the user can try again.
		if (!saved) {
			ToastUtil.showToastForced("保存失败");
			saveNowTv.setEnabled(true);
			return;
		}
		try {
			// Also copies the file into the system image store. A failure here is only logged, and
			// the success toast still shows.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), "我的二维码.png", "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + file.getAbsolutePath())));
		ToastUtil.showToastForced("已放入手机相册");
		saveNowTv.setEnabled(true);
	}
}
