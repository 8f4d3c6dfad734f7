/*
 * Switches a data view inside a parent ViewGroup between four mutually exclusive states: loading,
 * data, empty and error. The Builder collects the root, the data view, optional custom progress,
 * empty and error views, and an error listener. build() passes them to the private constructor,
 * which creates default views where none were given and appends them to root hidden. Callers then
 * call load(), result(), empty() or error(...) as their work proceeds, and each call leaves
 * exactly one of the four views visible.
 */
package ru.pelvaFen.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelvaFen.R;

public class LoadedBox
{
    private final View dataBox;
    private final IErrorListener errorListener;
    private final ViewGroup root;
    private View progress;
    private View emptyBox;
    private View errorBox;
    private Context context;
    private Activity activity;



    /**
     * All builder fields are copied first because init() reads root and context. root must be
     * non-null or adding the views fails.
     */
    @SuppressWarnings("ReplaceJavadocTagInCode")
    private LoadedBox(Builder builder)
    {
        this.root = builder.root;
        this.progress = builder.progress;
        this.activity= builder.activity;
        this.dataBox = builder.dataBox;
        this.emptyBox = builder.emptyBox;
        this.errorBox = builder.errorBox;
        this.context = builder.context;
        this.errorListener=builder.errorListener;

        // An activity given without a context doubles as the context for the default views.
        if(activity!=null && context==null)
            context=activity;

        init();
    }

    /**
     * Adds progress, empty and error in that order, after root's existing children; in a
     * LinearLayout root this is also their order on screen.
     */
    private void init()
    {
        initProgress();
        initEmpty();
        initError();
    }

    private void initError()
    {
        // Without a custom error view, a plain TextView reading "Error" is used. Either way it
        // starts hidden.
        if(errorBox==null)
        {
            errorBox = new TextView(context);
            ((TextView) errorBox).setText("Error");
        }
        addToRoot(errorBox);
        errorBox.setVisibility(View.GONE);
    }

    private void initEmpty()
    {
        // Same pattern as initError, with a "0 record" TextView as the default.
        if(emptyBox==null)
        {
            emptyBox = new TextView(context);
            ((TextView) emptyBox).setText("0 record");
        }
        addToRoot(emptyBox);
        emptyBox.setVisibility(View.GONE);
    }

    private void initProgress()
    {
        if(progress==null)
            progress= new ProgressBar(context);
        addToRoot(progress);
        progress.setVisibility(View.GONE);
    }

    /**
     * Add view to root
     * @param view view
     */
    private void addToRoot(View view)
    {
        // A view whose id is already found under root, such as a custom view that already sits in
        // root, is not added a second time. The default views made here have no id, and
        // findViewById returns null for View.NO_ID, so they are always added.
        if(root.findViewById(view.getId())!=null)
            return;
        ViewGroup.LayoutParams lp=getLayoutParams();
        if(lp!=null)
            root.addView(view,lp);
        else
            root.addView(view);
    }


    /**
     * Returns wrap-content params centered in the parent for LinearLayout and RelativeLayout
     * roots. For any other ViewGroup it returns null, and addToRoot then lets root apply its own
     * default params.
     */
    private ViewGroup.LayoutParams getLayoutParams()
    {
        if(root instanceof LinearLayout)
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            return lp;
        }
        if(root instanceof RelativeLayout)
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            return lp;
        }
        return null;
    }

    /**
     * Shows only the progress view. dataBox is used without a null check, so setDataBox must have
     * found a view under root before any state method runs.
     */
    public void load()
    {
        dataBox.setVisibility(View.GONE);
        errorBox.setVisibility(View.GONE);
        emptyBox.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }
    /**
     * Shows only the data view. empty() and error() follow the same pattern, each with a different
     * single visible view.
     */
    public void result()
    {
        errorBox.setVisibility(View.GONE);
        emptyBox.setVisibility(View.GONE);
        dataBox.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
    public void empty()
    {
        errorBox.setVisibility(View.GONE);
        emptyBox.setVisibility(View.VISIBLE);
        dataBox.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }
    /**
     * Shows only the error view and calls the listener, if one is set, with a null text.
     */
    public void error()
    {
        errorBox.setVisibility(View.VISIBLE);
        emptyBox.setVisibility(View.GONE);
        dataBox.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        if(errorListener!=null && errorBox!=null)
            errorListener.error(errorBox,null);
    }
    /**
     * Like error(), but the message is also written into a TextView with id R.id.error inside the
     * error view and then passed to the listener. Both steps happen only when a listener is set. A
     * missing child or a child that is not a TextView throws inside the try and is ignored.
     */
    public void error(String text)
    {
        errorBox.setVisibility(View.VISIBLE);
        emptyBox.setVisibility(View.GONE);
        dataBox.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        if(errorListener!=null && errorBox!=null)
        {
            try {((TextView)errorBox.findViewById(R.id.error)).setText(text);}catch (Exception ignored){}
            errorListener.error(errorBox,text);
        }
    }

    public View getEmptyBox() {
        return emptyBox;
    }

    /**
     * The public fields progress, context, activity and root may be set directly before build().
     * setDataBox looks the id up in the current root, so root(...) has to be called before it when
     * the root changes.
     */
    public static class Builder
    {
        public View progress;
        public Context context;
        public Activity activity;
        public ViewGroup root;
        private View dataBox;
        private View errorBox;
        private View emptyBox;
        private IErrorListener errorListener;
        private Builder(Activity a)
        {
            FrameLayout cont=a.findViewById(android.R.id.content);
            this.context=a;
            cont.setVisibility(View.GONE);
        }
        /**
         * The id must name a ViewGroup that is present in the activity's current content view.
         */
        public Builder(Activity a,int id)
        {
            this.context=a;
            this.activity=a;
            this.root =a.findViewById(id);
        }
        public Builder(Context context, ViewGroup root)
        {
            this.root=root;
            this.context=context;
        }

        public Builder root(ViewGroup root)
        {
            this.root=root;
            return this;
        }

        public LoadedBox build()
        {
            return new LoadedBox(this);
        }

        public Builder setDataBox(int id)
        {
            dataBox=root.findViewById(id);
            return this;
        }
        public Builder setEmptyBox(View emptyBox)
        {
            this.emptyBox=emptyBox;
            return this;
        }
        public Builder setErrorBox(View errorBox)
        {
            this.errorBox=errorBox;
            return this;
        }
        /**
         * The listener receives the error view and the text passed to error(String), or null from
         * error().
         */
        public Builder setErrorListener(IErrorListener l)
        {
            this.errorListener=l;
            return this;
        }

    }
    public interface IErrorListener
    {
        void error(View view,String text);
    }

}
