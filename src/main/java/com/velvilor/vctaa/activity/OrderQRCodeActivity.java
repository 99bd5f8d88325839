/*
 * Draws the qrcode extra as a 400-pixel square QR image. onCreate returns early on a missing or
 * empty code, leaving the image view empty, and prints a WriterException's stack trace. encode
 * asks ZXing's QRCodeWriter for a bit matrix, then turns each set module into a black pixel and
 * each unset one into a white pixel, row by row.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvilor.vctaa.R;

/**
 * 订单二维码: draws the order's code (extra "qrcode") as a QR code.
 */
public class OrderQRCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_qrcode);
		TextView mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("订单二维码");
		Button mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView image = (ImageView) findViewById(R.id.img_order_qrcode);
		String qrcode = getIntent().getStringExtra("qrcode");
		if (qrcode == null || qrcode.isEmpty()) {
			return;
		}
		try {
			// 400 is the width and height in pixels passed to encode.
			image.setImageBitmap(encode(qrcode, 400));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/** The text as a black-on-white QR code of size x size pixels. */
	private static Bitmap encode(String text, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Row-major index: pixel (x, y) sits at y * size + x. For example, (3, 2) is at
				// 803 when size is 400.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// RGB_565 has no alpha channel, which a two-color image does not need.
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
	}
}
