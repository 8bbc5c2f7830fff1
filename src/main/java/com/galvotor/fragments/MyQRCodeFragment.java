/*
 * Shows a centred column with a QR code of the signed-in user's profile link and the user's name
 * under it. getCodeText builds the link from the conference host and user id. encode draws it into
 * a bitmap with ZXing. onStart reports the screen for tracking each time the screen starts.
 */
package com.galvotor.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.interfaces.Screen;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The signed-in user's own QR code: the app link of their profile, which another attendee's
 * scanner opens.
 */
public class MyQRCodeFragment extends BaseFragment implements Screen {
    /**
     * The width and height of the square QR bitmap, in pixels.
     */
    private static final int SIZE = 512;

    public String getCodeText() {
        String host = getConfig().getConference() != null ? getConfig().getConference().getHost() : null;
        return "https://" + (TextUtils.isEmpty(host) ? "localhost" : host) + "/user/member/" + getConfig().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(inflater.getContext());
        String text = getCodeText();
        // encode can return null, and then the image view shows nothing.
        image.setImageBitmap(encode(text, SIZE));
        // The link doubles as the image's content description, so accessibility services can read
        // it.
        image.setContentDescription(text);
        root.addView(image);
        TextView name = new TextView(inflater.getContext());
        name.setGravity(Gravity.CENTER);
        // With no user loaded, the name label stays empty but is still added.
        if (getConfig().getUser() != null) {
            name.setText(getConfig().getUser().firstName + " " + getConfig().getUser().lastName);
        }
        root.addView(name);
        return root;
    }

    public static Bitmap encode(String text, int size) {
        try {
            // Width and height are equal, so the matrix covers the full size by size square.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // RGB_565 has no alpha channel, which is enough for pure black and white.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // Set matrix cells are drawn black and unset cells white. With SIZE 512 this
                    // is 262,144 setPixel calls.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // A failed encoding returns null instead of throwing.
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getBaseActivity().trackScreen(getScreenName());
    }

    @Override
    public String getScreenName() {
        return "/qr_code/my";
    }
}
