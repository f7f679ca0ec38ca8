package ui.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import app.strings.SecureStrings;

import com.prinenia.iosdialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet dialog shown at the bottom of the screen, with an optional title,
 * a list of items and a cancel button.
 */
public class ActionSheetDialog {

    private TextView cancelButton, titleView ;

    private boolean hasTitle = false;

    private Context context;
    private Dialog dialog;
    
    private ScrollView contentScroll;
    
    private LinearLayout itemContainer;

    // A list of all of the items in the dialog.
    private List<SheetItem> items;

    private Display display;

    private TextStyle cancelStyle;

    private TextStyle defaultItemStyle;
    public static Dialog getDialog(final ActionSheetDialog param) {
        return param.dialog;
    }
    /**
     * Instantiates a new action sheet dialog.
     *
     * @param context
     *            the context
     */
    public ActionSheetDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(SecureStrings.decryptString(""));
        display = windowManager.getDefaultDisplay();

        // 默认样式
        this.cancelStyle = new TextStyle();
        cancelStyle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
    
    /**
     * 应用“取消”按钮的样式
     */
    private void applyCancelStyle() {
        TextStyle style = cancelStyle;
        cancelButton.setTextSize(style.textSize);
        cancelButton.setTextColor(style.color);
        cancelButton.setTypeface(style.typeface);
    }
    
    /**
     * 初始化界面控件的参数
     */
	private void buildItems() {
        itemContainer.removeAllViews();
        if(null != items && items.size() > 0){
            // 实例化动作效果选择界面的单项控件
            int itemCount = items.size();
            if(itemCount >= 7){// 最大高度，决定于内容多寡
                LayoutParams params = (LayoutParams) contentScroll.getLayoutParams();
                params.height = display.getHeight() / 2;
                contentScroll.setLayoutParams(params);
            }
            int idx = 1;
            TextStyle style;
            
            for (SheetItem sheetItem : items) {
                String strItem = sheetItem.title;
                style = sheetItem.style;
                final OnItemClickListener listener = sheetItem.listener;
                TextView textView = new TextView(context);
                textView.setText(strItem);
                textView.setTextSize(style.textSize);
                textView.setGravity(Gravity.CENTER);
                
                // 单项的位置样式
                if (itemCount == 1) {
                    if(hasTitle){
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                    }
                } else {
                    if (hasTitle) {
                        if (idx >= 1 && idx < itemCount) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                        }
                    } else {
                        if (idx == 1) {
                            textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                        } else if (idx < itemCount) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                        }
                    }
                }
                textView.setTextColor(style.color);
                int height = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);// 高度
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
                final int position = idx;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                        getDialog(ActionSheetDialog.this).dismiss();

                    }
                });

                itemContainer.addView(textView);
                idx++;
            }
        }
    }
    
    /**
     * 增加一项
     * 
     * @param item SheetItem
     */
    private void appendItem(SheetItem item) {
        if (null == items) {
            items = new ArrayList<SheetItem>();
        }
        items.add(item);
    }

    /**
     * 显示动作效果选择界面
     */
    public void show() {
    	applyCancelStyle();
    	buildItems();
        dialog.show();
    }

    /**
     * Sets the outside touch.
     *
     * @param outsideTouch
     *            true,false
     * @return the action sheet dialog
     */
    public ActionSheetDialog setCanceledOnTouchOutside(boolean outsideTouch) {
        dialog.setCanceledOnTouchOutside(outsideTouch);
        return this;
    }

	/**
	 * 初始化对话框。
	 * @return ActionSheetDialog
	 */
    public ActionSheetDialog buildDialog() {

        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

        view.setMinimumWidth(display.getWidth());

        // 实例化控件，决定内层容器的高度

        contentScroll = (ScrollView) view.findViewById(R.id.sLayout_content);

        itemContainer = (LinearLayout) view.findViewById(R.id.lLayout_content);

        titleView = (TextView) view.findViewById(R.id.txt_title);

        cancelButton = (TextView) view.findViewById(R.id.txt_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(ActionSheetDialog.this).dismiss();
            }
        });

        // 定义Dialog布局并设置其参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);// 设置Dialog从底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * 增加一项
     * @param title 标题
     * @param style 样式
     * @param listener 点击事件
     * @return ActionSheetDialog
     */
    public ActionSheetDialog addItemWithStyle(String title, TextStyle style, OnItemClickListener listener) {
        appendItem(new SheetItem(title, style, listener));
        return this;
    }
    
    /**
     * 增加一项
     * @param item SheetItem
     * @return ActionSheetDialog
     */
    public ActionSheetDialog addItem(SheetItem item) {
        appendItem(item);
        return this;
    }

    /**
     * Sets the cancelable.
     *
     * @param cancelable
     *            true,false
     * @return the action sheet dialog
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置每一个选项的样式
     * @param style 样式
     * @return ActionSheetDialog
     */
    public ActionSheetDialog setItemStyle(TextStyle style){
    	defaultItemStyle = style;
    	return this;
    }
    
    /**
     * 增加一项
     * @param title
     * @param onItemClickListener
     * @return ActionSheetDialog
     */
	public ActionSheetDialog addItemWithDefaultStyle(String title, OnItemClickListener onItemClickListener) {
		appendItem(new SheetItem(title, (null == defaultItemStyle) ? new TextStyle() : defaultItemStyle, onItemClickListener));
		return this;
	}
    /**
     * 设置“取消”按钮的样式
     * @param style TextStyle
     * @return ActionSheetDialog
     */
    public ActionSheetDialog setCancelStyle(TextStyle style){
    	this.cancelStyle = style;
    	return this;
    }

    /**
     * 设置标题
     * @param title String
     * @return ActionSheetDialog
     */
    public ActionSheetDialog setTitle(String title) {
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * 每一项的内容样式
     *
     */
    public static class SheetItem {

        /** The title. */
        public String title;

        /** The style. */
        public TextStyle style;

        /** The listener. */
        public OnItemClickListener listener;

        /**
         * Instantiates a new sheet item.
         *
         * @param title
         *            the title
         * @param listener
         *            the listener
         */
        public SheetItem(String title, OnItemClickListener listener) {
            this(title, new TextStyle(), listener);
        }

        /**
         * Instantiates a new sheet item.
         *
         * @param title
         *            the title
         * @param style the style
         * @param listener the listener
         */
        public SheetItem(String title, TextStyle style, OnItemClickListener listener) {
            this.title = title;
            this.style = style;
            this.listener = listener;
        }

        /**
         * @return the listener
         */
        public OnItemClickListener getListener() {
            return listener;
        }

        /**
         * @param style the style to set
         */
        public void setStyle(TextStyle style) {
            this.style = style;
        }

        /**
         * @param listener the listener to set
         */
        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return the style
         */
        public TextStyle getStyle() {
            return style;
        }

        /**
         * @param title the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * The listener interface for receiving clicks on sheet items.
     */
    public interface OnItemClickListener {

        /**
         * On click.
         *
         * @param which 1-based position of the clicked item
         */
        void onItemClick(int which);
    }
    
	/**
	 * 文字样式
	 */
    public static class TextStyle {
        public static final String DEFAULT_COLOR_VALUE = SecureStrings.decryptString("");
		/**
		 * 默认的文字字号
		 */
        public static final int DEFAULT_TEXT_SIZE = 16;
        public static final String DEFAULT_FONT_VALUE = SecureStrings.decryptString("");
        
	    /** 字体 */
	    public Typeface typeface;
	    
	    /** 颜色 */
	    public int color;
	    
		/** 字号 */
	    public int textSize;
	    
	    /**
		 * 构造函数
		 * @param color 颜色
		 * @param textSize 字号
		 * @param typeface 字体
		 */
	    public TextStyle(int color, int textSize, Typeface typeface) {
	    	this.color = color;
	    	this.textSize = textSize;
	    	this.typeface = typeface;
	    }
	    
	    /**
		 * 构造函数，使用默认的颜色
		 */
	    public TextStyle(){
	    	this(SecureStrings.decryptString(""));
	    }
	    
		/**
		 * 构造函数
		 * @param color String
		 * @param textSize int
		 * @param typeface Typeface
		 */
	    public TextStyle(String color, int textSize, Typeface typeface){
	    	this(Color.parseColor(color), textSize, typeface);
	    }

		/**
		 * 构造函数
		 * @param colorValue 颜色取值
		 */
	    public TextStyle(String colorValue){
	    	this(colorValue, DEFAULT_TEXT_SIZE);
	    }
	    
		/**
		 * 构造函数
		 * @param colorValue 颜色取值
		 * @param textSize 文字字号
		 */
	    public TextStyle(String colorValue, int textSize){
	    	this(colorValue, textSize, Typeface.defaultFromStyle(Typeface.NORMAL));
	    }

		/**
		 * 取得颜色
		 * 
		 * @return 颜色
		 */
        public int getColor() {
            return color;
        }

	    /**
		 * 设置文字字体
		 * 
		 * @param typeface 字体
		 */
        public void setTypeface(Typeface typeface) {
            this.typeface = typeface;
        }

	    /**
		 * 设置颜色
		 * 
		 * @param color 颜色
		 */
        public void setColor(int color) {
            this.color = color;
        }

		/**
		 * 取得字号
		 * 
		 * @return 字号
		 */
        public int getTextSize() {
            return textSize;
        }

	    /**
		 * 取得字体
		 * 
		 * @return 文字字体信息
		 */
        public Typeface getTypeface() {
            return typeface;
        }

		/**
		 * 设置字号
		 * @param textSize 字号
		 */
        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }
	
}
