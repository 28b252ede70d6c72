/*
 * Builds and shows modal AlertDialogs. A static getDialog factory captures the context, button
 * labels and click handlers, and chained setters change the title, the button count and the cancel
 * label. show then builds the dialog from those fields at call time, so every setter must run
 * before show. showWithCustomView instead inflates a layout into a dialog and pairs it with a
 * holder object built by reflection, while showTitledAlert is a standalone one-shot alert that
 * uses no instance state.
 */
package com.torbevo.backend.customized;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ccap.R;
import com.torbevo.backend.ClickHandler;
import com.torbevo.backend.db.dao.LocaleDAO;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomDialog
{

    private Context mContext;
    private String okStr = "Ok";
    private String cancelStr = "Cancel";
    /**
     * When true, show leaves out the negative button; whether the neutral button appears depends
     * only on isThirdButton.
     */
    private boolean isSingleBtn = false;
    private boolean isThirdButton = false;
    private String neutralStr = "Neutral";
    private String title = "";

    private String getTitle()
    {
        return this.title;
    }

    public CustomDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }

    private ClickHandler mClick;

    private ClickHandler negativeClick;
    private ClickHandler mNeutralClick;

    private CustomDialog()
    {
    }

    private CustomDialog(Context context)
    {
        this.mContext = context;
    }

    private CustomDialog(Context context,ClickHandler click)
    {
        this(context);
        this.mClick = click;
    }
    private CustomDialog(String okStr, Context context,ClickHandler click)
    {
        this(context,click);
        this.okStr = okStr;
    }

    private CustomDialog(String okStr, Context context,ClickHandler click,ClickHandler negativeClick)
    {
        this(context,click);
        this.okStr = okStr;
        this.mClick = click;
        this.negativeClick = negativeClick;
    }

    private CustomDialog(String okStr, String cancelStr, Context context,ClickHandler ok)
    {
        this(okStr, context, ok);
        this.cancelStr = cancelStr;
    }

    private CustomDialog(String okStr, String cancelStr, Context context,ClickHandler ok, ClickHandler cancel)
    {
        this(okStr, context, ok);
        this.cancelStr = cancelStr;
        this.negativeClick = cancel;
    }

    private CustomDialog(String okStr, String cancelStr, String neutralStr, Context context,ClickHandler ok, ClickHandler cancel, ClickHandler neutral, boolean isThirdBtnNeeded)
    {
        this(okStr, context, ok);
        this.cancelStr = cancelStr;
        this.neutralStr = neutralStr;
        this.negativeClick = cancel;
        this.mNeutralClick = neutral;
        this.isThirdButton = isThirdBtnNeeded;
    }


    public static CustomDialog getDialog(Context context)
    {
        return new CustomDialog(context);
    }

    public static CustomDialog getDialog(Context context,ClickHandler clickHandler)
    {
        return new CustomDialog(context, clickHandler);
    }

    public static CustomDialog getDialog(String okStr, String cancelStr, Context context,ClickHandler okClick)
    {
        return new CustomDialog(okStr, cancelStr, context, okClick);
    }

    public static CustomDialog getDialog(String okStr, Context context,ClickHandler okClick)
    {
        return new CustomDialog(okStr, context, okClick);
    }

    /**
     * Only this overload localizes a label: the positive text comes from the LocaleDAO value under
     * key "OK", while the negative text keeps the field default "Cancel".
     */
    public static CustomDialog getDialog(Context context,ClickHandler clickOk,ClickHandler clickCancel)
    {
        return new CustomDialog(LocaleDAO.getInstance(context).getValue("OK"), context, clickOk,clickCancel);
    }

    public static CustomDialog getDialog(String okStr, Context context,ClickHandler clickOk,ClickHandler clickCancel)
    {
        return new CustomDialog(okStr, context, clickOk,clickCancel);
    }

    public static CustomDialog getDialog(String okStr, String cancelStr, Context context,ClickHandler clickOk,ClickHandler clickCancel)
    {
        return new CustomDialog(okStr, cancelStr, context, clickOk,clickCancel);
    }

    /**
     * The neutral button is added only when isThirdBtnNeeded is true; passing a neutral handler
     * alone doesn't add it.
     */
    public static CustomDialog getDialog(String okStr, String cancelStr, String neutralStr, Context context,ClickHandler clickOk,ClickHandler clickCancel,ClickHandler clickNeutral, boolean isThirdBtnNeeded)
    {
        return new CustomDialog(okStr, cancelStr, neutralStr, context, clickOk,clickCancel,clickNeutral, isThirdBtnNeeded);
    }

    public CustomDialog singleBtnDialog(boolean isSingleBtn)
    {
        this.isSingleBtn = isSingleBtn;
        return this;
    }

    public CustomDialog setCancelTextCustom(String cancelStr)
    {
        this.cancelStr = cancelStr;
        return this;
    }

    /**
     * Theme 0 makes the two-argument show use the R.style.CustomDialog style.
     */
    public void show(String message)
    {
        this.show(message, 0);
    }

    public void show(String message, int theme)
    {
        // mContext must be an Activity, or this cast throws ClassCastException; if the Activity is
        // finishing, no dialog is built and the call does nothing.
        if(!((Activity)mContext).isFinishing()) {
            AlertDialog.Builder builder;
            if (theme == 0)
                builder = new AlertDialog.Builder(mContext, R.style.CustomDialog);
            else
                builder = new AlertDialog.Builder(mContext, theme);

            builder.setTitle(this.getTitle());
            builder.setMessage(message);

            // Back presses can't close the dialog, so its buttons are the only way out.
            builder.setCancelable(false);

            // A set handler runs instead of the explicit dismiss, so the handler decides what
            // happens next; with no handler the button just dismisses.
            builder.setPositiveButton(okStr,(dialog, which) -> {
                if(mClick != null) mClick.handleClick();
                else dialog.dismiss();

            });
            if (!isSingleBtn)
                builder.setNegativeButton(cancelStr,(dialog, which) -> {
                    if(negativeClick != null) negativeClick.handleClick();
                    else dialog.dismiss();

                });
            // Unlike the other two buttons, the neutral lambda has no dismiss fallback when its
            // handler is null.
            if (isThirdButton)
                builder.setNeutralButton(neutralStr,(dialog, which) -> {
                    if(mNeutralClick != null) mNeutralClick.handleClick();

                });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public Object[] showWithCustomView(int layoutId, Class<?> klass)
    {
        return this.showWithCustomView(layoutId, klass, 0);
    }

    /**
     * Unlike show, this doesn't check the Activity state, and theme 0 means the builder's default
     * theme rather than R.style.CustomDialog.
     */
    public Object[] showWithCustomView(int layoutId, Class<?> klass, int theme)
    {
        // The layout is inflated with no parent, so the layout params on its root are not applied.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        AlertDialog alertDialog;

        if(theme == 0)
            alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        else
            alertDialog = new AlertDialog.Builder(mContext, theme).setView(view).create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // The dialog is shown before the holder is built, so if reflection fails below, the dialog
        // stays on screen while the method returns null.
        alertDialog.show();

        try {
            // Looks up the first public constructor of klass by its own parameter types. It is
            // invoked with exactly two arguments, null and the inflated view, so that constructor
            // must take two parameters and its second must accept a View. A class with no public
            // constructor throws out of this method instead of returning null.
            Constructor<?> constructor = klass.getConstructor(klass.getConstructors()[0].getParameterTypes());
            // Index 0 holds the holder instance and index 1 the AlertDialog, which the caller must
            // dismiss.
            return new Object[]{constructor.newInstance(null, view), alertDialog};
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Static and independent of any instance fields: it uses the default theme, has no buttons,
     * and stays cancelable by the builder's default.
     */
    public static void showTitledAlert(Context context, String title, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg).setTitle(title);

        AlertDialog alert = builder.create();
        alert.show();
    }
}
