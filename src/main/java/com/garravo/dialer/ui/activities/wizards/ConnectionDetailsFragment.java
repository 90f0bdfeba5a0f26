/*
 * Builds the wizard screen where the user sees their name, title, company and avatar, and links
 * contact channels: email, Facebook, LinkedIn, Twitter, Instagram and Skype. onCreateView sizes
 * the views from the screen width, loads the saved avatar and profile text, then wires the six
 * channel buttons. updateButtons recolors those buttons from profile fields stored through
 * UserInfo. Tapping the avatar background opens a picture dialog whose camera or gallery result
 * goes to a circular crop, and the crop result becomes the avatar. Every activity result,
 * including the Facebook login and the Twitter screen, comes back through onActivityResult, which
 * forwards it to the Facebook callback manager and then refreshes the buttons.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.ui.activities.TwitterActivity;
import com.garravo.dialer.ui.cropImage.CropImageIntentBuilder;
import com.garravo.dialer.ui.views.contact.CircleImageView;
import com.garravo.dialer.utils.Android;
import com.garravo.dialer.utils.L;

import java.io.File;

import net.londatiga.android.instagram.Instagram;
import net.londatiga.android.instagram.InstagramSession;
import net.londatiga.android.instagram.InstagramUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionDetailsFragment extends Fragment implements View.OnClickListener {

    private LoginButton facebook_FCD;
    private ImageView email_FCD, skype_FCD, linkedin_FCD, twitter_FCD, instagram_FCD;
    /**
     * Parallel icon arrays read by position: 0 email, 1 Facebook, 2 LinkedIn, 3 Twitter, 4
     * Instagram, 5 Skype.
     */
    private TypedArray greyImages, colorImages;
    private Instagram instagramIns;
    /**
     * Kept in a field so mAuthListener can read the authorized user from it after the Instagram
     * login completes.
     */
    private InstagramSession instagramSession;
    /**
     * Half the screen width. It is used both as the height of the user-details block and in the
     * channel-button size calculation.
     */
    private int rlUserDetailsWidth;
    private CircleImageView avatar;
    /**
     * Null until takePictureDialog first runs, which is why onActivityResult checks it before
     * dismissing.
     */
    private Dialog dTake;

    /**
     * Passed to CropImageIntentBuilder with every crop request built here.
     */
    private static final int AVATAR = 1;

    protected static final int CAMERA_REQUEST = 444;

    private static final int CROP_PICTURE_REQUEST = 555;
    protected static final int GALLERY_PICTURE = 666;

    /**
     * Side length in pixels of the square crop output, set in onCreateView to 80% of the screen
     * width.
     */
    private int widthAvatar;
    /**
     * File name passed both to the startup avatar load and to the camera-output and crop-output
     * picture file.
     */
    private String avatarName = "avatar.png";

    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // Must exist before any result arrives, because onActivityResult hands every result to it
        // without a null check.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection_details, container, false);

        // For a 1080 px wide screen this gives 864.0, so crops come out 864 by 864.
        Double w = getResources().getDisplayMetrics().widthPixels * 0.8d;
        widthAvatar = w.intValue();

        // Obtained before updateUI because updateUI ends in updateButtons, which reads both
        // arrays.
        greyImages = getResources().obtainTypedArray(R.array.connectionsGreyImages);
        colorImages = getResources().obtainTypedArray(R.array.connectionsColorImages);

        updateUI(view);
        return view;
    }

    /**
     * Lays out the screen from the display width, fills in profile data, and wires the channel
     * buttons. On a 1080 px screen the fractions truncate to padding 97, txtPadding 54, avBgWidth
     * 259, avatarWidth 216, msgPadding 102 and rlUserDetailsWidth 540.
     */
    private void updateUI(View view) {

        Double aPadding = getResources().getDisplayMetrics().widthPixels * 0.09d;
        int padding = aPadding.intValue();

        Double txtP = getResources().getDisplayMetrics().widthPixels * 0.05d;
        int txtPadding = txtP.intValue();

        Double aBgWidth = getResources().getDisplayMetrics().widthPixels * 0.24d;
        int avBgWidth = aBgWidth.intValue();

        Double aWidth = getResources().getDisplayMetrics().widthPixels * 0.2d;
        int avatarWidth = aWidth.intValue();

        Double mPadding = getResources().getDisplayMetrics().widthPixels * 0.095d;
        int msgPadding = mPadding.intValue();

        Double rlPadding = getResources().getDisplayMetrics().widthPixels * 0.5d;
        rlUserDetailsWidth = rlPadding.intValue();

        // The details block is as tall as half the screen width, with the side padding as its top
        // and bottom margin.
        RelativeLayout.LayoutParams pDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rlUserDetailsWidth);
        pDetails.setMargins(0, padding, 0, padding);
        RelativeLayout rlUserDetails_FCD = (RelativeLayout) view.findViewById(R.id.rlUserDetails_FCD);
        rlUserDetails_FCD.setLayoutParams(pDetails);

        TextView msg = (TextView) view.findViewById(R.id.msg_FCD);
        RelativeLayout.LayoutParams pName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pName.setMargins(msgPadding, 0, 0, msgPadding);
        pName.addRule(RelativeLayout.BELOW, rlUserDetails_FCD.getId());
        pName.addRule(RelativeLayout.CENTER_VERTICAL);
        msg.setLayoutParams(pName);

        ImageView bgAvatar = (ImageView) view.findViewById(R.id.bgAvatar_FCD);
        RelativeLayout.LayoutParams pBgAvatar = new RelativeLayout.LayoutParams(avBgWidth, avBgWidth);
        pBgAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        pBgAvatar.leftMargin = padding;
        pBgAvatar.rightMargin = txtPadding;
        bgAvatar.setLayoutParams(pBgAvatar);
        // The circular background, not the avatar itself, is what opens the picture dialog.
        bgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePictureDialog();
            }
        });

        // Any of these may be null. A null leaves the matching TextView with its layout text.
        String name = UserInfo.getProfileField("user/nameFirst");
        String title = UserInfo.getProfileField("user/title");
        String company = UserInfo.getProfileField("user/company");

        avatar = (CircleImageView) view.findViewById(R.id.ivAvatar_FCD);

        RelativeLayout.LayoutParams pAvatar = new RelativeLayout.LayoutParams(avatarWidth, avatarWidth);
        pAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        // Centers the smaller avatar inside its background circle. With 259 and 216 the gap is 43,
        // so each side gets 21 and the left margin becomes 97 + 21 = 118.
        int mar = padding + (avBgWidth - avatarWidth) / 2;
        pAvatar.leftMargin = mar;
        pAvatar.rightMargin = ((avBgWidth - avatarWidth) / 2);
        avatar.setLayoutParams(pAvatar);

        File file = PhotoUtils.createFile(avatarName);

        // A missing file, or a bitmap that fails to decode, leaves the avatar without a drawable,
        // so the check below falls back to the wizard placeholder.
        if (file.exists() && !file.isDirectory()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            L.ERROR("bitmap = " + bitmap);
            if (null != bitmap) {
                avatar.setImageBitmap(bitmap);
            }
        }
        if (null == avatar.getDrawable()) {
            avatar.setImageResource(R.drawable.avatar_wizards);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tvName_FCD);
        if (null != name) {
            tvName.setText(name);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle_FCD);
        if (null != title) {
            tvTitle.setText(title);
        }

        TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany_FCD);
        if (null != company) {
            tvCompany.setText(company);
        }

        // Buttons are squares sized to the smaller of a fifth of the width and a third of the
        // space left under the details block. On 1080 px, margins is 86 and w starts at 216. With
        // a message height of 0, h is (1080 - 540 - 0 - 86) / 3 = 151, so the buttons are 151 px.
        int margins = Double.valueOf(getResources().getDisplayMetrics().widthPixels * 0.08d).intValue();

        int w = getResources().getDisplayMetrics().widthPixels / 5;
        int h = (getResources().getDisplayMetrics().widthPixels - rlUserDetailsWidth - msg.getHeight() - margins) / 3;
        if (w > h) {
            w = h;
        }

        // One params object is shared by all six channel buttons, so they all get the same size
        // and horizontal centering.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        facebook_FCD = (LoginButton) view.findViewById(R.id.facebook_FCD);
        // drop the default icon drawables of the Facebook login button
        facebook_FCD.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // setFragment(this) routes the login activity's result to this fragment's
        // onActivityResult, which passes it on to callbackManager and so reaches this callback.
        facebook_FCD.setReadPermissions("public_profile");
        facebook_FCD.setFragment(this);
        facebook_FCD.setLayoutParams(params);

        facebook_FCD.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // After login, a profile request is made with the new access token. Only the
                // returned id is kept, and storing it turns the Facebook button to its color icon.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // Reads the id from the response's JSON rather than the object
                            // parameter. A missing id throws JSONException, which is only printed,
                            // so the button stays grey.
                            UserInfo.setProfileField("user/con/facebook", response.getJSONObject().getString("id"));
                            updateButtons();
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Several fields are requested, but only id is read in onCompleted.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                L.ERROR("LoginButton FacebookCallback onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                L.ERROR("LoginButton FacebookCallback onError");
            }
        });

        email_FCD = (ImageView) view.findViewById(R.id.email_FCD);
        email_FCD.setLayoutParams(params);
        email_FCD.setOnClickListener(this);

        linkedin_FCD = (ImageView) view.findViewById(R.id.linkedin_FCD);
        linkedin_FCD.setLayoutParams(params);
        linkedin_FCD.setOnClickListener(this);

        twitter_FCD = (ImageView) view.findViewById(R.id.twitter_FCD);
        twitter_FCD.setLayoutParams(params);
        twitter_FCD.setOnClickListener(this);

        instagram_FCD = (ImageView) view.findViewById(R.id.instagram_FCD);
        instagram_FCD.setLayoutParams(params);
        instagram_FCD.setOnClickListener(this);

        skype_FCD = (ImageView) view.findViewById(R.id.skype_FCD);
        skype_FCD.setLayoutParams(params);
        skype_FCD.setOnClickListener(this);

        updateButtons();
    }

    /**
     * Opens a full-screen, semi-transparent dialog with close, camera and gallery choices. It is
     * not closed by outside touches, only by the close icon or by a successful activity result.
     */
    private void takePictureDialog() {
        dTake = new Dialog(getActivity());
        dTake.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dView = getActivity().getLayoutInflater().inflate(R.layout.dialog_take_image, null);

        ImageView close = (ImageView) dView.findViewById(R.id.close_GC);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dTake.dismiss();
            }
        });

        ImageView camera = (ImageView) dView.findViewById(R.id.camera_GC);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera writes its photo to the avatar picture file. The CAMERA_REQUEST
                // branch later reads it from there as the crop source.
                Uri imageCaptureUri = Uri.fromFile(PhotoUtils.createPictureFile(avatarName));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
                intent.putExtra("return-data", true);

                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });

        ImageView gallery = (ImageView) dView.findViewById(R.id.gallery_GC);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back as the result intent's data Uri, which the
                // GALLERY_PICTURE branch uses as the crop source.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(intent, "Select picture"), GALLERY_PICTURE);
            }
        });

        dTake.setContentView(dView);
        dTake.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent85Black)));
        dTake.setCanceledOnTouchOutside(false);

        // Copies the current window attributes first, so only width and height change to fill the
        // screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dTake.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dTake.getWindow().setAttributes(lp);

        dTake.show();
    }

    /**
     * Prompts for a single line of text and stores it according to type: 0 saves the email and 2
     * saves the LinkedIn login. These numbers match those channels' positions in the icon arrays.
     * Other types and empty input store nothing.
     */
    private void showDialog(String title, String msg, final int type) {
        final EditText input = new EditText(getActivity());
        input.setPadding(50, 20, 50, 20);

        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setView(input)

                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String editable = input.getText().toString();
                        if ((null != editable) && (editable.length() > 0)) {
                            switch (type) {
                                case 0:
                                    UserInfo.setProfileField("user/email", editable);
                                    updateButtons();
                                    break;
                                case 2:
                                    UserInfo.setProfileField("user/con/linkedIn", editable);
                                    updateButtons();
                                    break;
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * For each channel, a stored profile value selects the color icon and a null selects the grey
     * one, using the fixed array positions. Facebook sets a background rather than an image
     * because it is the SDK login button. An empty string counts as present.
     */
    public void updateButtons() {

        String email = UserInfo.getProfileField("user/email");
        String facebook = UserInfo.getProfileField("user/con/facebook");
        String linkedIn = UserInfo.getProfileField("user/con/linkedIn");
        String twitter = UserInfo.getProfileField("user/con/twitter");
        String instagram = UserInfo.getProfileField("user/con/instagram");
        String skype = UserInfo.getProfileField("user/con/skype");

        if (null != email){email_FCD.setImageResource(colorImages.getResourceId(0, -1));}
        else{email_FCD.setImageResource(greyImages.getResourceId(0, -1));}

        if (null != facebook){facebook_FCD.setBackgroundResource(colorImages.getResourceId(1, -1));}
        else{facebook_FCD.setBackgroundResource(greyImages.getResourceId(1, -1));}

        if (null != linkedIn){linkedin_FCD.setImageResource(colorImages.getResourceId(2, -1));}
        else{linkedin_FCD.setImageResource(greyImages.getResourceId(2, -1));}

        if (null != twitter){twitter_FCD.setImageResource(colorImages.getResourceId(3, -1));}
        else{twitter_FCD.setImageResource(greyImages.getResourceId(3, -1));}

        if (null != instagram){instagram_FCD.setImageResource(colorImages.getResourceId(4, -1));}
        else{instagram_FCD.setImageResource(greyImages.getResourceId(4, -1));}

        if (null != skype){skype_FCD.setImageResource(colorImages.getResourceId(5, -1));}
        else{skype_FCD.setImageResource(greyImages.getResourceId(5, -1));}

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent androidIntent) {
        // Forwarded first so a Facebook login result reaches its callback. updateButtons then runs
        // for every result, which is how the Twitter screen (request code 3, with no case below)
        // gets reflected.
        callbackManager.onActivityResult(requestCode, resultCode, androidIntent);
        updateButtons();
        // Cancelled or failed results skip the dialog dismissal and all picture handling.
        if (resultCode == getActivity().RESULT_OK) {

            // the picture dialog only exists if it was opened before
            if (dTake != null) {
                dTake.dismiss();
            }

            // The same file serves as the crop destination for both sources and is what the crop
            // branch decodes.
            File croppedImageFile = PhotoUtils.createPictureFile(avatarName);

            switch (requestCode) {

                // The camera photo is cropped in place, since the crop source and output are the
                // same file. The square crop side is widthAvatar, and the circle crop output is
                // PNG.
                case CAMERA_REQUEST: {

                    Uri croppedImage = Uri.fromFile(croppedImageFile);

                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(widthAvatar, widthAvatar, croppedImage, AVATAR);

                    cropImage.setOutlineColor(getResources().getColor(R.color.lineGrayLight));
                    cropImage.setOutlineCircleColor(getResources().getColor(R.color.lineGrayLight));
                    cropImage.setSourceImage(croppedImage);
                    cropImage.setCircleCrop(true);
                    cropImage.setDoFaceDetection(true);
                    cropImage.setOutputFormat(Bitmap.CompressFormat.PNG.toString());

                    // Chains a second request, so a successful crop comes back here as
                    // CROP_PICTURE_REQUEST.
                    startActivityForResult(cropImage.getIntent(getActivity()), CROP_PICTURE_REQUEST);

                    break;
                }

                case CROP_PICTURE_REQUEST: {

                    // Shows the cropped image and saves its absolute path in the profile under
                    // user/avatar.
                    avatar.setImageBitmap(BitmapFactory.decodeFile(croppedImageFile.getAbsolutePath()));
                    UserInfo.setProfileField("user/avatar", croppedImageFile.getAbsolutePath());
                    break;
                }

                case GALLERY_PICTURE: {

                    Uri croppedImage = Uri.fromFile(croppedImageFile);

                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(widthAvatar, widthAvatar, croppedImage, AVATAR);

                    cropImage.setOutlineColor(getResources().getColor(R.color.lineGrayLight));
                    cropImage.setOutlineCircleColor(getResources().getColor(R.color.lineGrayLight));
                    // The source is the picked image's Uri, and the output goes to the avatar
                    // picture file.
                    cropImage.setSourceImage(androidIntent.getData());
                    cropImage.setDoFaceDetection(true);
                    cropImage.setCircleCrop(true);
                    cropImage.setOutputFormat(Bitmap.CompressFormat.PNG.toString());

                    startActivityForResult(cropImage.getIntent(getActivity()), CROP_PICTURE_REQUEST);

                    break;
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, androidIntent);
    }

    @Override
    public void onClick(View v) {

        String email = UserInfo.getProfileField("user/email");
        UserInfo.getProfileField("user/con/facebook");
        String linked = UserInfo.getProfileField("user/con/linkedIn");
        String twitter = UserInfo.getProfileField("user/con/twitter");
        String instagram = UserInfo.getProfileField("user/con/instagram");
        String skype = UserInfo.getProfileField("user/con/skype");

        switch (v.getId()) {

            case R.id.email_FCD:
                if (null == email) {
                    // The value is saved later, by the dialog's OK handler, which calls
                    // updateButtons itself.
                    showDialog("Email", "Enter Email Address:", 0);
                    updateButtons();
                }
                break;
            case R.id.linkedin_FCD:
                if (null == linked) {
                    showDialog("LinkedIn", "Enter LinkedIn login:", 2);
                }
                break;

            case R.id.twitter_FCD:
                if (null == twitter) {
                    Intent twit = new Intent(getActivity(), TwitterActivity.class);
                    // The result for request code 3 has no branch in onActivityResult. Only the
                    // updateButtons call there picks up whatever TwitterActivity stored.
                    startActivityForResult(twit, 3);
                }
                break;
            case R.id.instagram_FCD:
                if (null == instagram) {
                    // Builds the Instagram client from string resources and keeps its session,
                    // then starts authorization. The outcome arrives in mAuthListener.
                    instagramIns = new Instagram(getActivity(),
                            getResources().getString(R.string.instagram_client_key),
                            getResources().getString(R.string.instagram_client_secret),
                            getResources().getString(R.string.instagram_callback_url));

                    instagramSession = instagramIns.getSession();
                    instagramIns.authorize(mAuthListener);
                }
                break;
            case R.id.skype_FCD:
                if (null == skype) {
                    // Opens Skype with an empty argument. Nothing here stores a Skype value.
                    Android.startSkype("", getActivity());
                    updateButtons();
                }
                break;
        }
    }

    /**
     * On success, it reads the user from the stored session instead of the parameter, saves a
     * profile link built from the username, and recolors the buttons. Errors and cancels change
     * nothing, so the Instagram button stays grey.
     */
    private Instagram.InstagramAuthListener mAuthListener = new Instagram.InstagramAuthListener() {
        @Override
        public void onSuccess(InstagramUser user) {

            InstagramUser instagramUser = instagramSession.getUser();

            // The stored value is a profile address, not an id, and its presence alone turns the
            // button to color.
            String usrLink = "https://instagram.com/" + instagramUser.username;

            L.INFO( "These are the details we got:\nusername: " + instagramUser.username + "\n" +
                    "full name: " + instagramUser.fullName + "\n" +
                    "user id: " + instagramUser.id + "\n" +
                    "url for this profile pic:" + instagramUser.profilPicture);

            UserInfo.setProfileField("user/con/instagram", usrLink);
            updateButtons();
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }
    };

}
