package com.easemob.easeuix.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Base for the chat input bar. Subclasses implement the input and emoji hooks, and user actions
 * are reported through the listener.
 */
public abstract class EaseChatPrimaryMenuBaseX extends RelativeLayout{
    protected Activity activity;
    protected InputMethodManager inputManager;
    /**
     * Null until setChatPrimaryMenuListener is called.
     */
    protected EaseChatPrimaryMenuListenerX listener;

    public EaseChatPrimaryMenuBaseX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EaseChatPrimaryMenuBaseX(Context context, AttributeSet attrs){
         super(context, attrs);
         init(context);
    }

    public EaseChatPrimaryMenuBaseX(Context context){
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this, so activity and inputManager are set before any method runs. A
     * Context that is not an Activity throws ClassCastException here.
     */
    private void init(Context context){
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListenerX listener){
        this.listener = listener;
    }
    
    /**
     * hide extend menu like tool bar etc
     */
    public abstract void onExtendAllContainerHide();

    /**
     * set the text of the input box
     */
    public abstract void setInputMessage(CharSequence message);
    
    /**
     * invoke when emojicon delete button clicked
     */
    public abstract void onEmojiconDeleteEvent();

    /**
     * invoke when emojicon input
     */
    public abstract void onEmojiconInputEvent(CharSequence emojicon);
    
    /**
     * hide software keyboard
     */
    public void hideKeyboard(){
    	// The whole softInputMode is compared, so a mode that combines the hidden state with
    	// adjust flags is not equal and still reaches the hide call.
    	if(activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
    		// The window token comes from the focused view, so nothing is hidden when no view has
    		// focus. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing.
    		if(activity.getCurrentFocus() != null)
    	        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
    	                InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }

    public static interface EaseChatPrimaryMenuListenerX {
        
        /**
         * when send message button pressed
         */
        void onSendBtnClicked(String content);
        
        /**
         * when speak button is touched
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
        
        /**
         * when voice button is toggled
         */
        void onToggleVoiceBtnClicked();
        
        /**
         * when extend button is pressed
         */
        void onToggleExtendClicked();
        
        /**
         * when emojicon button is pressed
         */
        void onToggleEmojiconClicked();
        
        /**
         * when extend prompt button is pressed
         */
        void onToggleExtendPromptClicked();
        
        /**
         * when edittext is clicked
         */
        void onEditTextClicked();
    }
}
