/*
 * Runs the wizard step where the user sets an avatar picture and types a name, title and company.
 * onCreateView sets widthAvatar to 80% of the screen width and calls updateUI. updateUI sizes
 * every view as a fraction of the screen width, loads a saved avatar file or falls back to a
 * default drawable, and fills the text fields from UserInfo profile keys. Tapping the avatar
 * background opens a full-screen dialog that starts the camera or an image picker. Both results
 * reach onActivityResult, which starts a square crop; the crop's result is shown and its file path
 * is stored under "user/avatar". The dialog lives in dTake so that onActivityResult can dismiss
 * it.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.ui.cropImage.CropImageIntentBuilder;
import com.garravo.dialer.ui.views.contact.CircleImageView;
import com.garravo.dialer.utils.L;

import java.io.File;

@SuppressLint({ "InlinedApi", "NewApi" })
public class UserDetailsFragment extends Fragment {

    // Set in updateUI and read again when the crop result arrives, so updateUI must have run
    // before any result is handled.
    private CircleImageView avatar;
    // Passed as the last argument of every CropImageIntentBuilder this fragment creates.
    private final static int AVATAR = 1;
    // Holds the latest picture dialog, so onActivityResult can close it once a picture has come
    // back.
    private Dialog dTake;
    // Side of the square crop output in pixels; on a 1080-pixel-wide screen 1080 * 0.8 = 864.0
    // gives 864.
    private int widthAvatar;
    // The three request codes route each returning result through the switch in onActivityResult.
    protected static final int CAMERA_REQUEST = 444;
    protected static final int GALLERY_PICTURE = 666;
    private static final int CROP_PICTURE_REQUEST = 555;
    // The one file name used to load the avatar at start-up, as the camera's output file and as
    // the crop's output file.
    private String avatarName = "avatar.png";
    private String name;
    private String title;
    private String company;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	View view = inflater.inflate(R.layout.fragment_user_details, container,
		false);

	// intValue truncates, so any fraction of a pixel is dropped.
	Double w = getResources().getDisplayMetrics().widthPixels * 0.8;

	widthAvatar = w.intValue();

	updateUI(view);

	return view;
    }

    // All sizes derive from the screen width: at 1080 px the background is 259, the avatar 216,
    // the side padding 97, the text padding 54 and the details block 540 high.
    private void updateUI(View view) {

	Double aBgWidth = getResources().getDisplayMetrics().widthPixels * 0.24;
	int avBgWidth = aBgWidth.intValue();

	Double aWidth = getResources().getDisplayMetrics().widthPixels * 0.2;
	int avatarWidth = aWidth.intValue();

	Double aPadding = getResources().getDisplayMetrics().widthPixels * 0.09;
	int padding = aPadding.intValue();

	Double txtP = getResources().getDisplayMetrics().widthPixels * 0.05;
	int txtPadding = txtP.intValue();

	RelativeLayout rlUserDetails_FUD = (RelativeLayout) view
		.findViewById(R.id.rlUserDetails_FUD);

	// Despite the name, this value is the height of the details block, half the screen width.
	Double rlPadding = getResources().getDisplayMetrics().widthPixels * 0.5;
	int rlUserDetailsWidth = rlPadding.intValue();

	RelativeLayout.LayoutParams pDetails = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, rlUserDetailsWidth);
	// The same side padding value gives the block's top and bottom margins.
	pDetails.setMargins(0, padding, 0, padding);
	rlUserDetails_FUD.setLayoutParams(pDetails);

	ImageView bgAvatar = (ImageView) view.findViewById(R.id.bgAvatar_FUD);

	RelativeLayout.LayoutParams pBgAvatar = new RelativeLayout.LayoutParams(
		avBgWidth, avBgWidth);
	pBgAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
	pBgAvatar.leftMargin = padding;
	pBgAvatar.rightMargin = txtPadding;
	bgAvatar.setLayoutParams(pBgAvatar);
	
	// The tap target is the background circle, not the avatar drawn over it.
	bgAvatar.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		takePictureDialog();
	    }
	});

	avatar = (CircleImageView) view.findViewById(R.id.ivAvatar_FUD);

	RelativeLayout.LayoutParams pAvatar = new RelativeLayout.LayoutParams(
		avatarWidth, avatarWidth);
	pAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
	// center the avatar inside its background circle
	int mar = (avBgWidth - avatarWidth) / 2 + padding;
	// With the 1080-pixel figures, (259 - 216) / 2 + 97 = 118; integer division drops the odd
	// pixel.
	pAvatar.leftMargin = mar;
	pAvatar.rightMargin = (avBgWidth - avatarWidth) / 2;
	avatar.setLayoutParams(pAvatar);

	File file = PhotoUtils
		.createFile(avatarName);

	// A decode that fails returns null and leaves the view empty, which the check below then
	// covers.
	if (file.exists() && !file.isDirectory()) {
	    Bitmap bitmap;
	    BitmapFactory.Options options = new BitmapFactory.Options();

	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

	    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	    L.ERROR("bitmap = " + bitmap);
	    if (bitmap != null) {
		avatar.setImageBitmap(bitmap);
	    }

	}
	// Covers both a missing file and a file that could not be decoded.
	if (avatar.getDrawable() == null) {
	    avatar.setImageResource(R.drawable.avatar_wizards);
	}
	
	EditText tvName = (EditText) view.findViewById(R.id.etName_FUD);
	RelativeLayout.LayoutParams pName = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	pName.setMargins(0, 0, padding, 0);
	// Places the name field to the right of the background circle, so that view needs an id.
	pName.addRule(RelativeLayout.RIGHT_OF, bgAvatar.getId());
	pName.addRule(RelativeLayout.CENTER_VERTICAL);
	tvName.setLayoutParams(pName);
	// A null profile value leaves whatever text the layout gives the field.
	name = UserInfo.getProfileField("user/nameFirst");
	if(name != null){
	    tvName.setText(name);
	}
	
	LinearLayout llEditDetails_FUD = (LinearLayout) view
		.findViewById(R.id.llEditDetails_FUD);
	llEditDetails_FUD.setPadding(padding, 0, padding, 0);

	EditText tvTitle = (EditText) view.findViewById(R.id.etTitle_FUD);
	LinearLayout.LayoutParams pTitle = new LinearLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	// The negative left margin pulls the title 5 pixels left; the company field below uses the
	// same margins.
	pTitle.setMargins(-5, txtPadding, 0, 0);
	tvTitle.setLayoutParams(pTitle);
	title = UserInfo.getProfileField("user/title");
	if(title != null){
	    tvTitle.setText(title);
	}
	
	EditText tvCompany = (EditText) view.findViewById(R.id.etCompany_FUD);
	LinearLayout.LayoutParams pCompany = new LinearLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	pCompany.setMargins(-5, txtPadding, 0, 0);
	tvCompany.setLayoutParams(pCompany);
	company = UserInfo.getProfileField("user/company");
	if(company != null){
	    tvCompany.setText(company);
	}
    }

    // Builds a new dialog on each tap; the last one is kept in dTake.
    private void takePictureDialog() {
	dTake = new Dialog(getActivity());
	dTake.requestWindowFeature(Window.FEATURE_NO_TITLE);

	View dView = getActivity().getLayoutInflater().inflate(
		R.layout.dialog_take_image, null);

	ImageView close = (ImageView) dView.findViewById(R.id.close_GC);
	close.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dTake.dismiss();

	    }
	});

	ImageView camera = (ImageView) dView.findViewById(R.id.camera_GC);
	camera.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// EXTRA_OUTPUT has the camera app write the full photo to the avatar file, which the
		// CAMERA_REQUEST branch then uses as the crop source.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageCaptureUri = Uri.fromFile(PhotoUtils
			.createPictureFile(avatarName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_REQUEST);
	    }
	});

	ImageView gallery = (ImageView) dView.findViewById(R.id.gallery_GC);
	gallery.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select picture"), GALLERY_PICTURE);
	    }
	});

	dTake.setContentView(dView);
	dTake.getWindow().setBackgroundDrawable(
		new ColorDrawable(getResources().getColor(
			R.color.transparent85Black)));
	// Touches outside do nothing; the dialog closes only through the close icon or after an OK
	// result.
	dTake.setCanceledOnTouchOutside(false);
	// Copies the window's current attributes, then widens them to fill the screen so the
	// translucent backdrop covers everything.
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	lp.copyFrom(dTake.getWindow().getAttributes());
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	dTake.getWindow().setAttributes(lp);
	dTake.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// A cancelled or failed result does nothing, and the dialog stays open for another try.
	if (resultCode == Activity.RESULT_OK) {
	    // The dialog is gone if the screen was made anew while the other app was open.
	    if (dTake != null) {
		dTake.dismiss();
	    }

	    // The same file is the crop destination for both sources, and also the crop source after a
	    // camera shot.
	    File croppedImageFile = PhotoUtils
		    .createPictureFile(avatarName);
	    Uri croppedImage;

	    switch (requestCode) {

	    case CAMERA_REQUEST:
		// For a camera shot, source and destination are the same URI, so the crop writes over the
		// raw photo.
		croppedImage = Uri.fromFile(croppedImageFile);

		
		  CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
		  widthAvatar, widthAvatar, croppedImage, AVATAR);
		  
		  cropImage.setOutlineColor(getResources().getColor(R.color.lineGrayLight));
		  cropImage.setOutlineCircleColor(getResources().getColor(R.color.lineGrayLight));
		  cropImage.setSourceImage(croppedImage);
		  cropImage.setCircleCrop(true);
		  cropImage.setDoFaceDetection(true);
		  cropImage.setOutputFormat(CompressFormat.PNG.toString());

		  startActivityForResult(cropImage.getIntent(getActivity()),
		  CROP_PICTURE_REQUEST);

		break;

	    // The crop result is decoded from the file and its absolute path becomes the saved avatar
	    // setting.
	    case CROP_PICTURE_REQUEST:
		
		avatar.setImageBitmap(BitmapFactory.decodeFile(croppedImageFile
			.getAbsolutePath()));
		UserInfo.setProfileField("user/avatar", croppedImageFile
			.getAbsolutePath());
		
		break;
		
	    case GALLERY_PICTURE:
		
		croppedImage = Uri.fromFile(croppedImageFile);
		
		CropImageIntentBuilder cropImageG = new CropImageIntentBuilder(
		  widthAvatar, widthAvatar, croppedImage, AVATAR);
		  
		  
		  cropImageG.setOutlineColor(getResources().getColor(R.color.lineGrayLight));
		  cropImageG.setOutlineCircleColor(getResources().getColor(R.color.lineGrayLight));
		  // Crops from the picked content URI but still writes into the avatar file.
		  cropImageG.setSourceImage(data.getData());
		  cropImageG.setDoFaceDetection(true);
		  cropImageG.setCircleCrop(true);

		  cropImageG.setOutputFormat(CompressFormat.PNG.toString());

		  startActivityForResult(cropImageG.getIntent(getActivity()),
		  CROP_PICTURE_REQUEST);
	    
		break;

	    default:
		break;
	    }

	}
    }

}
