/*
 * Manages six photo slots in a grid. onCreateView loads each slot's file, gallery_<slot>.png, into
 * the bitmaps array and hands that array to UserGalleryAdapter. A tap records the slot in position
 * and opens a delete dialog for a filled slot or a take-picture dialog for an empty one. Camera
 * and picker results return to onActivityResult, which starts a crop into the slot's file. The
 * crop result stores the path under that slot's profile key, decodes the bitmap into the array and
 * refreshes the adapter. position links a tap to the results that come later and is kept across
 * recreation through the saved state.
 */
package com.garravo.dialer.ui.activities.wizards;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.ui.cropImage.CropImageIntentBuilder;
import com.garravo.dialer.utils.L;

import java.io.File;

public class UserGalleryFragment extends Fragment implements
	OnItemClickListener {

    /**
     * One entry per slot, null meaning empty; the adapter holds this same array, so writes here
     * show after updateImage.
     */
    private Bitmap[] bitmaps;
    /**
     * Together with format, builds slot file names such as "gallery_3.png".
     */
    private String gallery = "gallery_";
    private String format = ".png";
    private String photoFileName;
    protected static final int CAMERA_REQUEST = 444;
    protected static final int GALLERY_PICTURE = 666;
    private static final int CROP_PICTURE_REQUEST = 555;
    /**
     * Side of the crop output in pixels, 80% of the screen width.
     */
    private int widthAvatar;
    /**
     * Passed as the last argument of every crop builder in this fragment.
     */
    private int GALLERY = 2;
    private Dialog dTake;
    private UserGalleryAdapter adapter;
    /**
     * Index of the last tapped slot, 0 to 5.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The tapped slot outlives a remake of the screen while the camera or gallery app is open.
	if (savedInstanceState != null) {
	    position = savedInstanceState.getInt("position");
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Stored under the key that onCreate reads back.
	outState.putInt("position", position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// A cancelled result does nothing and leaves the take-picture dialog open.
	if (resultCode == Activity.RESULT_OK) {
	    // The dialog is gone if the screen was made anew while the other app was open.
	    if (dTake != null) {
		dTake.dismiss();
	    }

	    // Rebuilt from position, which survives a recreation of the screen, so the result lands in
	    // the file of the tapped slot.
	    photoFileName = gallery + position + format;

	    File croppedImageFile = PhotoUtils.createPictureFile(photoFileName);
	    Uri croppedImage;

	    switch (requestCode) {

	    // The camera wrote into the slot file, which serves as both source and destination of the
	    // crop.
	    case CAMERA_REQUEST:
		croppedImage = Uri.fromFile(croppedImageFile);

		// No circle crop is requested here; the cells are round only through the adapter's circle
		// view.
		CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
			widthAvatar, widthAvatar, croppedImage, GALLERY);
		cropImage.setOutlineColor(getResources().getColor(
				R.color.lineGrayLight));
		cropImage.setSourceImage(croppedImage);
		cropImage.setDoFaceDetection(true);
		cropImage.setOutputFormat(CompressFormat.PNG.toString());

		startActivityForResult(cropImage.getIntent(getActivity()),
			CROP_PICTURE_REQUEST);

		break;

	    case CROP_PICTURE_REQUEST:

		// store the cropped image path under the slot's profile key
		switch (position) {
		// Slot 0 maps to "gallery/one" and so on up to slot 5; any other position stores no key.
		case 0:
		    UserInfo.setProfileField("gallery/one", croppedImageFile
			    .getAbsolutePath());
		    break;

		case 1:
		    UserInfo.setProfileField("gallery/two", croppedImageFile
			    .getAbsolutePath());
		    break;

		case 2:
		    UserInfo.setProfileField("gallery/three", croppedImageFile
			    .getAbsolutePath());
		    break;

		case 3:
		    UserInfo.setProfileField("gallery/four", croppedImageFile
			    .getAbsolutePath());
		    break;

		case 4:
		    UserInfo.setProfileField("gallery/five", croppedImageFile
			    .getAbsolutePath());
		    break;

		case 5:
		    UserInfo.setProfileField("gallery/six", croppedImageFile
			    .getAbsolutePath());
		    break;

		default:
		    break;
		}

		// Decodes the cropped file into the slot and redraws the grid.
		bitmaps[position] = BitmapFactory.decodeFile(croppedImageFile
			.getAbsolutePath());
		adapter.updateImage(bitmaps);

		pushPicture(croppedImageFile, "text");

		break;
	    case GALLERY_PICTURE:

		croppedImage = Uri.fromFile(croppedImageFile);

		CropImageIntentBuilder cropImageG = new CropImageIntentBuilder(
			widthAvatar, widthAvatar, croppedImage, GALLERY);
		cropImageG.setOutlineColor(getResources().getColor(
				R.color.lineGrayLight));
		// The crop source is the URI the picker returned, and the output is still the slot file.
		cropImageG.setSourceImage(data.getData());
		cropImageG.setDoFaceDetection(true);

		cropImageG.setOutputFormat(CompressFormat.PNG.toString());

		startActivityForResult(cropImageG.getIntent(getActivity()),
			CROP_PICTURE_REQUEST);

		break;

	    default:
		break;
	    }

	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	ViewGroup rootView = (ViewGroup) inflater.inflate(
		R.layout.fragment_user_gallery, container, false);
	
	Double w = getResources().getDisplayMetrics().widthPixels * 0.8;

	widthAvatar = w.intValue();

	// Six slots, matching the six profile keys handled in onActivityResult.
	bitmaps = new Bitmap[6];

	// load previously saved gallery images from the app directory
	// Each slot shows its own file, gallery_<slot>.png, the file a new photo for that slot is
	// written to.
	for (int index = 0; index < bitmaps.length; index++) {
	    File file = PhotoUtils.createFile(gallery + index + format);
	    // A missing file or a directory leaves the slot null, so it shows as empty.
	    if (file.isFile()) {
		    L.ERROR("gallery, file.getAbsolutePath() = "+file.getAbsolutePath());
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    bitmaps[index] = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	    }
	}

	GridView gvGallery_UGF = (GridView) rootView
		.findViewById(R.id.gvGallery_UGF);

	adapter = new UserGalleryAdapter(getActivity(), bitmaps);

	gvGallery_UGF.setAdapter(adapter);

	// Taps are handled by this fragment's onItemClick.
	gvGallery_UGF.setOnItemClickListener(this);

	return rootView;
    }

    private void updateGallery(String imagePath, int index) {
	File image = new File(imagePath);

	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
		bmOptions);

	bitmaps[index] = bitmap;
    }

    /**
     * The camera writes to the given name, the same one onActivityResult rebuilds from position.
     */
    private void takePictureDialog(final String photoFileName) {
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
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageCaptureUri = Uri.fromFile(PhotoUtils
			.createPictureFile(photoFileName));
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
		startActivityForResult(
			Intent.createChooser(intent, "Select picture"),
			GALLERY_PICTURE);
	    }
	});

	dTake.setContentView(dView);
	dTake.getWindow().setBackgroundDrawable(
		new ColorDrawable(getResources().getColor(
			R.color.transparent85Black)));
	// Only the close icon or an OK result closes the dialog.
	dTake.setCanceledOnTouchOutside(false);
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	lp.copyFrom(dTake.getWindow().getAttributes());
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	dTake.getWindow().setAttributes(lp);
	dTake.show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Stored before any dialog opens so the later result knows which slot it belongs to.
	this.position = position;
	photoFileName = gallery + position + format;

	// A filled slot offers deletion; an empty one offers a new picture.
	if (bitmaps[position] != null) {
	    deletePictureDialog(position);
	} else {
	    takePictureDialog(photoFileName);
	}
    }

    /**
     * Delete clears the slot, deletes its file and refreshes the grid. The profile key stays.
     */
    private void deletePictureDialog(final int position) {
	final Dialog dDelete = new Dialog(getActivity());
	dDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);

	View dView = getActivity().getLayoutInflater().inflate(
		R.layout.gialog_delete_image, null);

	ImageView close = (ImageView) dView.findViewById(R.id.close_DI);
	close.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dDelete.dismiss();

	    }
	});

	ImageView picture = (ImageView) dView.findViewById(R.id.gallery_DI);
	// Shows the slot's current picture so the user can see what will be deleted.
	picture.setImageBitmap(bitmaps[position]);

	ImageView delete_DI = (ImageView) dView.findViewById(R.id.delete_DI);
	delete_DI.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		bitmaps[position] = null;
		PhotoUtils.createFile(gallery + position + format).delete();
		adapter.updateImage(bitmaps);
		dDelete.dismiss();
	    }
	});

	dDelete.setContentView(dView);
	dDelete.getWindow().setBackgroundDrawable(
		new ColorDrawable(getResources().getColor(
			R.color.transparent85Black)));
	// Outside touches are ignored; the dialog closes through the close icon or after a delete.
	dDelete.setCanceledOnTouchOutside(false);
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	lp.copyFrom(dDelete.getWindow().getAttributes());
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	dDelete.getWindow().setAttributes(lp);
	dDelete.show();
    }

    private void pushPicture(File image, String text) {

    }
}
