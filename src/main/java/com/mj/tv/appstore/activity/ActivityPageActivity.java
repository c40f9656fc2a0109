/*
 * Shows a promotional popup built from intent extras: an ad image, an optional order-button image,
 * an optional looping video and a ten-second circular countdown. Clicking the ad image or the
 * order button goes to onOrderClick, which either opens the payment screen with details read from
 * PrefsManager or starts a PaymentHelper payment for the given product. Payment results return
 * through onActivityResult. A success shows a toast and closes the popup through onBackPressed,
 * which always sets result 999. Fields such as apkType, channelType, jsessionId, payChannel and
 * paymentRequestCode, and the loadImage helper, are inherited from BaseActivity.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.mj.payment.helper.PaymentHelper;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.tv.appstore.R;
import com.mj.payment.manager.prefs.PrefsManager;
import com.mj.tv.appstore.manager.view.CircleProgressbar;

public class ActivityPageActivity extends BaseActivity{

    private ImageView popupImage, orderImage;
    private CircleProgressbar countdownView;
    private VideoView videoView;
    private RelativeLayout videoContainer;
    private String adPicUrl, btnPicUrl, adVideoUrl;
    private boolean countdownFinished = false;
    private String packageName;
    private String productId;
    private String channelName;

    private String productName;
    /**
     * Holds the last "back" extra read in onActivityResult and starts at 0.
     */
    public Integer backResult = 0;
    private String token;
    private String userId;
    private String deviceId;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_page);
        // Each extra is null when the starter did not supply it. A null or empty button picture or
        // video URL makes setupOrderButton or setupVideo skip that element.
        adPicUrl = getIntent().getStringExtra("adPic");
        btnPicUrl = getIntent().getStringExtra("btnPic");
        adVideoUrl = getIntent().getStringExtra("adVieo");
        packageName = getIntent().getStringExtra("packageName");
        productId = getIntent().getStringExtra("productId");
        videoContainer = findViewById(R.id.rl_activity_popup_videoview);
        popupImage = findViewById(R.id.view_activity_activity_pop);
        orderImage = findViewById(R.id.tv_activity_pop_order_iv);

        // The ad image takes focus first. setupOrderButton and, later, video preparation can move
        // focus to the order button.
        popupImage.requestFocus();
        popupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOrderClick();
            }
        });

        loadImage(popupImage,adPicUrl);
        countdownView = this.findViewById(R.id.activity_popup_time_tv);
        // The countdown runs for 10000 ms in COUNT mode. Its progress listener is registered with
        // what = 1, which is the id onProgress checks.
        countdownView.setOutLineColor(0);
        countdownView.setInCircleColor(Color.parseColor("#505559"));
        countdownView.setProgressColor(Color.parseColor("#1BB079"));
        countdownView.setProgressLineWidth(5);
        countdownView.setProgressType(CircleProgressbar.ProgressType.COUNT);
        countdownView.setTimeMillis(10000);
        countdownView.start();
        countdownView.setCountdownProgressListener(1, countdownListener);
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A focused countdown gets a light background, and losing focus clears it with resource 0.
        countdownView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.white_light_10);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        // The order button is set up before the video, so the button's focus request replaces the
        // ad image's focus.
        setupOrderButton();

        // 设置视频
        setupVideo();
    }

    private void setupOrderButton() {
        // With a button picture, the button loads it, takes focus and triggers the same order flow
        // as the ad image. Otherwise the button is removed from layout with GONE.
        if(!TextUtils.isEmpty(btnPicUrl)) {
            loadImage(orderImage, btnPicUrl);
            orderImage.requestFocus();
            orderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOrderClick();
                }
            });
        } else {
            orderImage.setVisibility(View.GONE);
        }
    }

    private void setupVideo() {
        if(!TextUtils.isEmpty(adVideoUrl)) {
            // The VideoView is created in code at the w_600 by h_400 dimensions and added to the
            // container. It is neither clickable nor focusable, so D-pad focus stays on the
            // images.
            videoView = new VideoView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.w_600), (int)getResources().getDimension(R.dimen.h_400));
            videoView.setLayoutParams(lp);
            videoView.setClickable(false);
            videoView.setFocusable(false);
            videoContainer.addView(videoView);

            final Uri videoUri = Uri.parse(adVideoUrl);
            MediaController controller = new MediaController(this);
            controller.setVisibility(View.INVISIBLE);
            videoView.setVideoURI(videoUri);
            videoView.clearFocus();
            // Once the video is ready, focus moves to the order button.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    orderImage.requestFocus();
                    orderImage.setFocusable(true);
                }
            });

            // Loop the video
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Restarts by setting the same URI again and starting. The isPlaying guard
                    // avoids restarting a player that is already running.
                    if(!videoView.isPlaying()) {
                        videoView.setVideoURI(videoUri);
                        videoView.start();
                    }
                }
            });
            if (!videoView.isPlaying()) {
                videoView.start();
            }
        }

    }

    /**
     * With no productId, this opens Payment_V2_Activity, filling its extras from inherited fields
     * and stored prefs. Otherwise a PaymentHelper pays for productId with the inherited channel
     * and session values.
     */
    public void onOrderClick() {
        if (TextUtils.isEmpty(productId)) {
            // The stored "days" value is cast to int, so it must be saved as an Integer. It
            // defaults to 0 and is sent as a string, for example 30 becomes "30".
            int day = (int) PrefsManager.get(getApplication(), "days", 0);
            Intent intent = new Intent(this, Payment_V2_Activity.class);
            intent.putExtra("apkType", apkType);
            intent.putExtra("channelType", channelType);
            intent.putExtra("JSESSIONID", jsessionId);
            intent.putExtra("number", 0);
            intent.putExtra("packageName", (String) PrefsManager.get(this, "packageName",
                    ""));
            intent.putExtra("days", day + "");
            intent.putExtra("isOpenPayment", true);
            intent.putExtra("orderFrom", "userCenterPage");
            intent.putExtra("entityId", "userCenterPageID");
            // Plain startActivity requests no result, so this path never reaches onActivityResult.
            this.startActivity(intent);
        } else {
            PaymentHelper helper = new PaymentHelper(this, null,
                    null, productId, apkType, channelType, payChannel, jsessionId);
            helper.startPayment();
        }
    }

    /**
     * Only ticks from the registration with what = 1 pass the first test, and progress 100 marks
     * the end of the ten-second count.
     */
    private CircleProgressbar.ProgressListener countdownListener = new CircleProgressbar.ProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            if (1 == what && progress == 100) {
                if (!countdownFinished) {
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Result 999 is set on both a back key press and the close after a successful payment,
        // because onActivityResult calls this method.
        setResult(999);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must equal the inherited paymentRequestCode. data and its extras are then
        // read without a null check, so a payment result must carry a "back" int.
        if (requestCode == paymentRequestCode && resultCode == paymentRequestCode) {
            backResult = data.getExtras().getInt("back");
            // A "back" value of RESULT_OK means the payment succeeded, and the popup then closes. Any
            // other value keeps the popup open.
            if (backResult == RESULT_OK) {
                Toast.makeText(this, "支付成功!!", Toast.LENGTH_LONG).show();
                onBackPressed();
            } else {
                Toast.makeText(this, "支付失败！！", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
