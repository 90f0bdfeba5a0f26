/*
 * Turns touches on a contact bubble into gesture states reported to movementStateListener: a tap,
 * a double tap, or, after a 200 ms hold, a drag toward one of four directions. onTouchEvent
 * records the press point and starts the hold timer, and checkMovement compares later positions
 * with that point, sending FULL_* states while moving and *_EXIT states on release. The two timers
 * share the isTimerDone and isDoubleClick flags with the touch handler. The public setters forward
 * to the avatar and name views found after inflation.
 */
package com.garravo.dialer.ui.views.contact;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.utils.MyTimer;

public class CircleContactView extends ContactView
{

    /**
     * Pixel distance a move or release must exceed along an axis before it counts as a direction
     * or stops counting as a tap.
     */
    public final static float GAP = 20f;
    private boolean isDoubleClick;
    private boolean isTimerDone;
    private float x;
    private float y;
    private RollloTextView tvName;
    private CircleAvatarImageView imageView;
    /**
     * Clears isDoubleClick when it finishes, closing the window that a short release or a
     * completed hold opens.
     */
    private MyTimer doubleClickTimer = new MyTimer(600, 50)
    {
        public void onTick(long millisUntilFinished)
        {
        }
        public void onFinish()
        {
            isDoubleClick = false;
        }
    };
    /**
     * Fires once a press has been held for 200 ms and starts drag mode. It vibrates, shows the
     * border, stops the parent intercepting further moves and reports STATE_TOUCHED. It also opens the
     * double-click window.
     */
    private MyTimer timer = new MyTimer(200, 100)
    {
        public void onTick(long millisUntilFinished)
        {
        }
        public void onFinish()
        {
            // Switched back on by each *_EXIT or STATE_TOUCHED_EXIT report in checkMovement.
            movementStateListener.needControlOnMovement(false);
            isTimerDone = true;
            doubleClickTimer.start();
            isDoubleClick = true;
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            imageView.setHasBorder(true);
            CircleContactView.this.getParent().requestDisallowInterceptTouchEvent(true);
            movementStateListener.onMovementStateChanged(MovementStateListener.STATE_TOUCHED, CircleContactView.this);
        }
    };

    public CircleContactView(Context context)    {
        super(context);
    }

    public CircleContactView(Context context, AttributeSet attrs)    {
        super(context, attrs);
    }

    public CircleContactView(Context context, AttributeSet attrs, int defStyleAttr)    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * Child views are looked up here, so imageView and tvName stay null, and the forwarding
     * setters cannot be used, until inflation finishes.
     */
    protected void onFinishInflate()
    {

        imageView = (CircleAvatarImageView) findViewById(R.id.ivAvatar_CV);
        tvName = (RollloTextView) findViewById(R.id.tvName_CV);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Inside the double-click window a down reports STATE_DOUBLECLICK and only records the start
                // point. The long-press timer is not started and isTimerDone keeps its earlier
                // value.
                if (isDoubleClick)  {
                    movementStateListener.onMovementStateChanged(MovementStateListener.STATE_DOUBLECLICK, this);
                    this.x = ev.getX();
                    this.y = ev.getY();
                    break;
                }
                // A fresh press clears the hold flag, so a release before the timer fires is
                // handled as a short press.
                isTimerDone = false;
                x = ev.getX();
                y = ev.getY();
                // The timer keeps running through moves and is cancelled only by an up or a
                // cancel, so a finger that moves early still enters drag mode once it fires.
                timer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                checkMovement(ev, false, true);
                break;
            case MotionEvent.ACTION_UP:
                checkMovement(ev, false, false);
                imageView.setHasBorder(false);
                timer.cancel();
                setBackgroundColor(Color.TRANSPARENT);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                checkMovement(ev, true, false);
                imageView.setHasBorder(false);
                timer.cancel();
                setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
        // Always consuming the event keeps the whole gesture, including moves and the up, coming
        // to this view.
        return true;
    }

    private void checkMovement(MotionEvent ev, boolean isCancel, boolean isMovement)
    {
        // For a cancel, the view's own position is subtracted from the event coordinates before
        // they are compared with the start point.
        float currentX = ev.getX() - (isCancel ? this.getX() : 0);
        float currentY = ev.getY() - (isCancel ? this.getY() : 0);
        if (isTimerDone)//long click
        {
            // Directions are tested in the order right, left, down, up, and a horizontal direction
            // also needs the horizontal offset to dominate. From a start of (100, 100), a release
            // at (130, 110) gives RIGHT_EXIT, while (125, 140) fails the right test and gives
            // BOT_EXIT.
            if (currentX > x + GAP && Math.abs(currentX - x) > Math.abs(currentY - y))//right
                if (isMovement) movementStateListener.onMovementStateChanged(MovementStateListener.STATE_FULL_RIGHT, this);
                else
                {
                    movementStateListener.onMovementStateChanged(MovementStateListener.STATE_RIGHT_EXIT, this);
                    movementStateListener.needControlOnMovement(true);
                }
            else if (currentX < x - GAP && Math.abs(currentX - x) > Math.abs(currentY - y))//left
                if (isMovement) movementStateListener.onMovementStateChanged(MovementStateListener.STATE_FULL_LEFT, this);
                else {
                    movementStateListener.onMovementStateChanged(MovementStateListener.STATE_LEFT_EXIT, this);
                    movementStateListener.needControlOnMovement(true);
                }
            else if (currentY > y + GAP)//down
                if (isMovement) movementStateListener.onMovementStateChanged(MovementStateListener.STATE_FULL_BOT, this);
                else {
                    movementStateListener.onMovementStateChanged(MovementStateListener.STATE_BOT_EXIT, this);
                    movementStateListener.needControlOnMovement(true);
                }
            else if (currentY < y - GAP)//up
                if (isMovement) movementStateListener.onMovementStateChanged(MovementStateListener.STATE_FULL_TOP, this);
                else {
                    movementStateListener.onMovementStateChanged(MovementStateListener.STATE_TOP_EXIT, this);
                    movementStateListener.needControlOnMovement(true);
                }
            else if (isMovement) movementStateListener.onMovementStateChanged(MovementStateListener.STATE_TOUCHED, this);
            else
            {
                movementStateListener.onMovementStateChanged(MovementStateListener.STATE_TOUCHED_EXIT, this);
                movementStateListener.needControlOnMovement(true);
            }
        }
        else if (!isMovement) {
            // After a short press, a tap (STATE_CLICK) is reported only if the release stays within GAP of
            // the start on both axes. Any short release, including a cancel, opens the
            // double-click window.
            if (currentY < y + GAP && currentY > y - GAP && currentX < x + GAP && currentX > x - GAP)
                movementStateListener.onMovementStateChanged(MovementStateListener.STATE_CLICK, this);
            doubleClickTimer.start();
            isDoubleClick = true;
        }
    }

    public void setHasBorder(boolean b)   {
        imageView.setHasBorder(b);
    }

    public void setBgColor(int i)   {
        imageView.setAvatarBgCol(i);
    }

    public void setStrokeColor(int strokeColor) {
        imageView.setStrokeColor(strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        imageView.setStrokeWidth(strokeWidth);
    }

    public void setTextSize(float textSize) {
        imageView.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        imageView.setTextColor(textColor);
    }

    public void setImageUri(Uri uri)    {
        imageView.setImageURICached(uri);
    }

    public void setName(String name)    {
        tvName.setText(name);
    }

    @Override
    public String toString()    {
        return "CircleContactView[name=" + tvName.getText() + "]";
    }

}
