/*
 * Base image view for a contact avatar that records whether a picture, a background colour index
 * or a letter was last applied, and leaves the drawing to subclasses through the onImageSet,
 * onBgColorSet and onLetterSet hooks. Loading an image sets the image flag and setting a colour
 * clears it, so whichever of the two calls comes last decides what a subclass paints. Each
 * constructor passes its arguments on to init, which therefore runs inside the constructor chain,
 * before any subclass field initializers.
 */
package com.garravo.dialer.ui.views.contact;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.tools.ImageCache;
import com.garravo.dialer.ui.lib.RollloView;
import com.garravo.dialer.ui.lib.RollloViewController;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;

public abstract class AvatarImageView extends ImageView implements RollloView {

    private int bgColor;

    private boolean isShadowImage;
    private boolean addButton;
    private boolean isImageSet;
    /**
     * Starts non-null; getLetter maps null to "+", so callers always get a string, and a stored
     * letter is never empty.
     */
    private String letter = "O";

    public AvatarImageView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public AvatarImageView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    public void setController(RollloViewController controller){}

    @Override
    public RollloViewController getController(){
        return null;
    }

    @Override
    public View asView(){
        return this;
    }

    protected void onImageSet(){}

    protected void onBgColorSet(){}

    protected void onLetterSet(){}

    /**
     * Content URIs are set synchronously, while any other scheme is loaded asynchronously by
     * Picasso, yet isImageSet turns true at once in both cases. The URI must be non-null and have
     * a scheme, since getScheme() is dereferenced.
     */
    public void setImageURICached(Uri uri)    {
        if (uri.getScheme().startsWith("content"))
            setImageURI(uri);
        else {
            Picasso.with(getContext()).load(uri).into(this);
        }
        isImageSet = true;
        onImageSet();
    }

    public void setImageURICachedLocally(Card card, Uri uri)   {
        if (uri.getScheme().startsWith("content"))
            setImageURI(uri);
        else {
            ImageCache.wrapPicassoCardAvatar(getContext(), card, uri.toString(), this);
        }
        isImageSet = true;
        onImageSet();
    }

    public void setAvatarBgCol(int bgColor) {
        this.bgColor = bgColor;
        // Clearing the flag makes the next draw fall back to the letter or placeholder, so this
        // must come before, not after, setting an image.
        isImageSet = false;
        onBgColorSet();
    }

    /**
     * A null or empty value, or one matching PHONE_NO_PREFIX, is stored as null so getLetter
     * yields "+"; onLetterSet fires only for an accepted letter.
     */
    public void setLetter(String letter){
        if (letter==null || letter.length()<1) this.letter = null;
        else {

            Matcher m = Contact.Tools.PHONE_NO_PREFIX.matcher(letter);
            if (m.find()) this.letter = null;
            else {
                this.letter = letter;
                onLetterSet();
            }
        }
    }
    public String getLetter(){
        return letter != null ? letter:"+";
    }

    public int getAvatarBgCol() {
        return bgColor;
    }

    public boolean isImageSet() {
        return isImageSet;
    }

    public boolean isShadowImage() {
        return isShadowImage;
    }

    public void setShadowImage(boolean isShadowImage) {
        this.isShadowImage = isShadowImage;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

    public boolean isAddButton() {
        return addButton;
    }

}
