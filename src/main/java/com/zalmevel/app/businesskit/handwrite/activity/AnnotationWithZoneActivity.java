/*
 * Shows the image at PATH on a SurfaceView that a background thread repaints about every 50 ms,
 * and lets the user annotate it. While isParentControl is true, touches pan and pinch-zoom the
 * image through matrix. While it is false, touches draw freehand or shape strokes, place typed
 * text, or drag a zone rectangle that has a blinking cursor and takes strokes from
 * BottomFingerView through addBottomPath. Every stroke is stored in image-pixel coordinates in
 * actionList, and currentPaintIndex marks the last visible entry. A floating dot in a
 * WindowManager overlay switches between the two states. On confirm, the image and strokes are
 * re-rendered through toSaveMatrix and written back over PATH as a JPEG.
 */
package com.zalmevel.app.businesskit.handwrite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.BarUtils;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.handwrite.entity.Action;
import com.zalmevel.app.businesskit.handwrite.entity.DrawPath;
import com.zalmevel.app.businesskit.handwrite.entity.MyCircle;
import com.zalmevel.app.businesskit.handwrite.entity.MyEraser;
import com.zalmevel.app.businesskit.handwrite.entity.MyFillCircle;
import com.zalmevel.app.businesskit.handwrite.entity.MyFillRect;
import com.zalmevel.app.businesskit.handwrite.entity.MyLine;
import com.zalmevel.app.businesskit.handwrite.entity.MyPath;
import com.zalmevel.app.businesskit.handwrite.entity.MyRect;
import com.zalmevel.app.businesskit.handwrite.entity.MyText;
import com.zalmevel.app.businesskit.handwrite.entity.ScreenInfo;
import com.zalmevel.app.businesskit.handwrite.view.BottomFingerView;
import com.zalmevel.app.businesskit.handwrite.view.TouchDotView;
import com.zalmevel.app.businesskit.takephoto.widget.Bimp;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.widget.view.RightPointView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 此Activity既支持全文批注带区域
 */
public class AnnotationWithZoneActivity extends BaseActivity implements SurfaceHolder.Callback {

	/** 生效的图片路径 **/
	public static String PATH = "";

	/**
	 * Store named "pen_size_color". onCreate reads from it, and groupOnChangeListener writes to
	 * it: the checked radio ids, the colour and size indexes, and the font size.
	 */
	private SharedPreferences preferences;
	/**
	 * Only decides whether pic_menus is shown and receives clicks.
	 */
	private boolean isFromConversation = false;
	/**
	 * When true, onCreate enables the bottom tools at once, sets the title to "edit", and inverts
	 * isParentControl.
	 */
	private boolean isFromPicEdit = false;

	/** 右侧控制按钮 **/
	private RightPointView send_text;
	/**
	 * Shown only when isFromConversation is set. Its click reaches onClickListener, whose menu
	 * branch does nothing, so only the trailing font-size/stroke-size visibility update runs.
	 */
	private ImageView pic_menus;

	/**
	 * 标题
	 */
	private TextView titleTextView;

	/** 将修改后的图片放入缓存中 **/
	private boolean shouldAddToBitmap = false;

	/** 以悬浮窗和全屏两种状态切换 **/
	private WindowManager.LayoutParams mTouchDotParams = null;
	/**
	 * WindowManager from the application context. It hosts mTouchDotView: checkFilePression adds
	 * and removes it, and mScrollListener repositions it.
	 */
	private WindowManager mWindowManager = null;
	/** 悬浮窗 **/
	private TouchDotView mTouchDotView = null;
	/** 画板是否由悬浮窗控制 **/
	private boolean isParentControl = true;

	/**
	 * Container that disableAllBottmoButtons and enableAllBottmoButtons dim and disable together
	 * with the individual tool buttons.
	 */
	private View writting_layout;
	/**
	 * Looked up in onCreate and not referenced anywhere else here.
	 */
	private LinearLayout toolLayout;
	/**
	 * One of three mode labels (writting, pen, zone). At any time the click handler leaves exactly
	 * one of them visible, and toggleChangeListener reads which one to restore editMode.
	 */
	private TextView writting;

	/**
	 * 保存图片时使用的变换矩阵
	 */
	private Matrix toSaveMatrix = new Matrix();

	/**
	 * 当前图片的变换矩阵
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken when a gesture starts. Every move rebuilds matrix from it, so
	 * translations and scales apply once per gesture instead of adding up on every event.
	 */
	private Matrix savedMatrix = new Matrix();

	/**
	 * 动作标志：无
	 */
	static final int NONE = 0;
	/**
	 * 动作标志：拖动
	 */
	static final int DRAG = 1;
	/**
	 * 动作标志：缩放
	 */
	static final int ZOOM = 2;
	static final float MAX_SCALE = 4.0F;
	/**
	 * 初始化动作标志
	 */
	int mode = NONE;

	/**
	 * 记录起始坐标
	 */
	PointF start = new PointF();
	/**
	 * 记录缩放时两指中间点坐标
	 */
	PointF mid = new PointF();
	/**
	 * Set on ACTION_DOWN together with start. It is not read again in the code shown.
	 */
	PointF end = new PointF();
	/**
	 * Finger distance when the second pointer went down. newDist / oldDist gives the zoom ratio.
	 */
	float oldDist = 1f;
	/**
	 * Last zoom ratio computed during ACTION_MOVE. On pointer up it is multiplied into
	 * touchScalse, so touch-to-image conversion follows the zoom.
	 */
	float newScale = 1f;
	/**
	 * Screen pixels per image pixel. Dividing a touch offset by it gives image coordinates.
	 * Example: screen 1080 px wide and image 540 px wide gives 2.0, so a touch 200 px right of
	 * bgBitmap_left lands at image x 100.
	 */
	float touchScalse = 1f;//缩放比例
	/**
	 * Fit-to-width scale from init. It never changes afterwards and fixes the size of saved
	 * images.
	 */
	float firstScale = 1f;
	float minScaleR;
	/**
	 * Only has its anti-alias and stroke style set; strokes bring their own paint state through
	 * Action.draw.
	 */
	private Paint mPaint = null;
	/**
	 * Screen-space bounds of the displayed image. getLeftTopPosition recomputes them,
	 * testTouchMainPallent hit-tests against them, and getRealX/getRealY subtract them.
	 */
	private float bgBitmap_left = 0;
	private float bgBitmap_top = 0;
	private float bgBitmap_right = 0;
	private float bgBitmap_bottom = 0;
	/**
	 * Right and bottom edges at the first fit-to-width layout, set once in init.
	 */
	private float firstbgBitmap_right = 0;
	private float firstbgBitmap_bottom = 0;

	/**
	 * Running sums of drag offsets. Each move adds the whole offset from the gesture start, not
	 * the step since the last event.
	 */
	private float deltaX = 0;
	private float deltaY = 0;
	/**
	 * Placeholder values. init overwrites both with the decoded bitmap size before anything is
	 * drawn.
	 */
	private int bgBitmapHeight = 285;
	private int bgBitmapWidth = 223;

	// 记录当前使用的画笔工具
	private int currentPaintTool = 0;
	/**
	 * ARGB colour for new strokes and text, set by setTouchColorPanel.
	 */
	private int currentColor = Color.BLACK;
	/**
	 * Stroke width for new actions and for the bottom pad. setTouchSizePanel keeps it in 5..15.
	 */
	private int currentSize = 5;
	/**
	 * Index of the last action that is drawn. -1 means nothing is drawn. Drawing covers only
	 * entries 0..currentPaintIndex, and clearSpareAction removes anything past it.
	 */
	private int currentPaintIndex = -1;
	/**
	 * Ordered list of committed actions in image coordinates: hand strokes, text, and zone paths.
	 */
	private ArrayList<Action> actionList = null;
	/**
	 * 当前正在绘制的动作
	 */
	private Action curAction = null;
	/**
	 * Condition of the render loop started in surfaceCreated. surfaceDestroyed clears it so the
	 * thread ends.
	 */
	boolean mLoop = true;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Decoded source image. Drawing the screen and saving both re-decode it from PATH if it is
	 * null.
	 */
	private Bitmap bgBitmap = null;
	/**
	 * 当前画板的图片
	 */
	private Bitmap newbit = null;
	/**
	 * 画画面板
	 */
	private SurfaceView paletteView = null;

	/**
	 * The three popups are built the same way in onCreate: full-size content, focusable, closed by
	 * an outside tap or a tap on their root view.
	 */
	private PopupWindow penColorPopupWindow;
	private View penColorButton;

	private PopupWindow penSizePopupWindow;
	private View penSizeButton;
	private PopupWindow fontSizePopupWindow;
	private View fontSizeButton;

	// 颜色选择器
	private RadioGroup colorGroup;
	// 笔触选择器
	private RadioGroup sizeGroup;
	// 字体选择器
	private RadioGroup fontGroup;

	// 绘笔颜色按钮
	private TextView paintColor;
	// 绘笔尺寸按钮
	private TextView paintSize;
	// 文字字体按钮
	private TextView fontSize;
	// 橡皮与画笔改为一个按钮
	private ToggleButton eraseButton;
	// 绘笔清除所有路径按钮
	private TextView paintClear;
	// 绘笔路径回退按钮
	private TextView paintUndo;
	/**
	 * Holds the floating EditText of text mode. Mode switches and edit toggles remove all its
	 * children.
	 */
	private LinearLayout editParent;

	//手写，输入,区域模式
	private final int HAND_WRITE_MODE = 0, INPUT_MODE = 1, ZONE_MODE = 2;
	/**
	 * One of HAND_WRITE_MODE, INPUT_MODE, ZONE_MODE. The touch listener and the zone overlay
	 * branch on it only while isParentControl is false.
	 */
	private int editMode = HAND_WRITE_MODE;
	//输入的文字坐标
	private float editLocation[] = new float[2];
	//用户输入的文字
	private EditText inputEditText;
	/**
	 * Text size for new MyText actions. onCreate replaces the 14 with the stored value, default
	 * 24.
	 */
	private float curfontSize = 14;
	/**
	 * Time of the last cursor blink flip. drawCursor flips visibility once at least mFlashDelay ms
	 * have passed since it.
	 */
	private long mStartTime = SystemClock.uptimeMillis();
	private long mFlashDelay = 600;
	/**
	 * 是否显示光标
	 */
	public static boolean isDrawCursor = true;
	/**
	 * Cursor visibility phase that drawCursor toggles. It is static, so all instances share it.
	 */
	public static boolean mIsDrawTime = true;
	/**
	 * 全文批注的区域
	 */
	private float zoneLeft, zoneTop, zoneRight, zoneBottom;
	/**
	 * Full-height bars beside the zone's left and right edges. They are rebuilt every frame, and
	 * checkedHandler hit-tests against the side bars.
	 */
	private RectF leftHandler = new RectF();
	private RectF zonContent = new RectF();
	private RectF rightHandler = new RectF();;
	/**
	 * Not referenced by the code shown.
	 */
	private final int MAX_ZONE_HIGHT = 150;
	private SeekBar zone_hight_bar;
	/**
	 * checkedHandler only ever picks NONE, LEFT, RIGHT or CONTENT, and moveHandler does nothing
	 * for TOP and BOTTOM.
	 */
	private final int NONE_HANDLER_SELECTED = 0, LEFT_HANDLER_SELECTED = 1, TOP_HANDLER_SELECTED = 2,
			RIGHT_HANDLER_SELECTED = 3, BOTTOM_HANDLER_SELECTED = 4, CONTENT_ZONE_SELECTED = 5;
	/**
	 * Part of the zone chosen on ACTION_DOWN. It is cleared on ACTION_UP and whenever a second
	 * finger is down.
	 */
	private int currInHandler = NONE_HANDLER_SELECTED;
	/**
	 * Bar width in pixels, extra grab tolerance on each side of a bar, and the zone width restored
	 * on release.
	 */
	private final int ZONE_HANDLER_SIZE = 10, ZONE_HANDLER_SELECT_ADD = 50, MIN_ZONE_WIDTH_SIZE = 250;
	//光标与区域边缘的差距
	private final int CURSOR_DIV_CONTENT = 3;

	/**
	 * zonePaint draws the zone outline, bars and cursor. zoneCoentPaint only gets style settings,
	 * during the first zone layout.
	 */
	private Paint zonePaint = new Paint(), zoneCoentPaint = new Paint();

	/**
	  * 选中区域的间距
	  */
	private float divBottom, divTop, bottomWriterHeight, bottomWriterWidth;
	/**
	 * Display size captured during the first zone layout. The side bars and guide lines run from 0
	 * to canvasHight.
	 */
	private int canvasWidth, canvasHight;

	/**
	 * 区域批注的画笔
	 */
	private BottomFingerView bottomFingerView;
	/**
	 * Cursor inside the zone. It is drawn at cursorX + CURSOR_DIV_CONTENT and spans
	 * zoneTop..zoneBottom. cursorY follows zoneTop when the zone moves.
	 */
	private float cursorX, cursorY;
	/**
	 * Returned by getZonePaths. Nothing in this class adds to it.
	 */
	private List<DrawPath> zonePaths = new ArrayList<>();
	/**
	 * Paths written into the current zone line. Undo uses them to find the cursor position. Moving
	 * the zone, moving an edge over the cursor, or switching edit state empties the list.
	 */
	private List<Action> currZonePaths = new ArrayList<>();
	/**
	 * Public result codes. Of these, only ANNOTATION_EDIT_SUCESS_CODE is checked inside this
	 * class.
	 */
	public static final int ANNOTATION_SUCESS_CODE = 1001;
	public static final int ANNOTATION_FAILT_CODE = 1002;
	public static final int ANNOTATION_SUCESS_SCREEN_CODE = 1004;
	private String savedpic_path = "";
	public static final int ANNOTATION_EDIT_SUCESS_CODE = 103;

	/**
	 * Builds the top bar, the three tool popups (restoring the saved choices), the bottom buttons
	 * and the touch listener. It then loads the image through init. The overlay dot is created
	 * later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the entry animation applies to this transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_comment_zone_layout);
		/**是否需要添加到缓存中**/
		shouldAddToBitmap = getIntent().getBooleanExtra("shouldAddToBitmap", false);

		isFromPicEdit = getIntent().getBooleanExtra("isFromPicEdit", false);
		isFromConversation = getIntent().getBooleanExtra("isFromConversation", false);

		// Drag bar that sets zone height via seekBarListener; shown only in zone editing.
		zone_hight_bar = (SeekBar) findViewById(R.id.zone_hight_bar);
		zone_hight_bar.setOnSeekBarChangeListener(seekBarListener);

		bottomFingerView = (BottomFingerView) findViewById(R.id.bottom_finger_view);
		// Gives the bottom pad a reference to this activity, whose public members such as
		// addBottomPath, moveCursor and the zone getters it can then call.
		bottomFingerView.setActivity(this);

		writting_layout = findViewById(R.id.writting_layout);
		writting = (TextView) findViewById(R.id.writting);
		//title
		getTopBar().setTitle(LanguageUtil.getTextFromId("87499", "全文批注"));
		getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
		// Back arrow closes. The first right icon saves and returns, the same as btn_rtc.
		getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
			@Override
			public void onClick(View view, TopBar.Type type) {
				if (type == TopBar.Type.LEFT_TYPE) {
					finish();
				} else if (type == TopBar.Type.RIGHT_TYPE_1) {
					onRightClick();
				}
			}
		});

		writting.setText(LanguageUtil.getTextFromId("68159", "手写"));
		writting.setOnClickListener(onClickListener);
		pen = (TextView) findViewById(R.id.pen);
		pen.setText(LanguageUtil.getTextFromId("152397", "文字"));
		pen.setOnClickListener(onClickListener);
		zone = (TextView) findViewById(R.id.zone);
		zone.setOnClickListener(onClickListener);
		zone.setText(LanguageUtil.getTextFromId("152396", "区域"));
		// Filled by setupLayoutParams. It must exist before the overlay is added in onResume.
		mTouchDotParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		/** 设置悬浮窗参数  **/
		setupLayoutParams();
		preferences = getSharedPreferences("pen_size_color", 0);
		paletteView = (SurfaceView) findViewById(R.id.palette);
		paletteView.setFocusable(true);
		paletteView.setFocusableInTouchMode(true);
		//绑定事件
		paletteView.setOnTouchListener(onTouchListener);
		// 设置画笔颜色
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		penColorButton = inflater.inflate(R.layout.pen_color_popu, null);
		// -1 for both sizes means MATCH_PARENT, so the popup's root covers the screen and a tap on
		// it closes the popup.
		penColorPopupWindow = new PopupWindow(penColorButton, -1, -1);
		// When the configuration flag is "1", the popup is registered with the proxy that blocks
		// screen recording. The same check repeats for the other two popups.
		if ("1".equals(Config.and_screenshot)) {
			/** 防录屏 **/
			PopNoRecordProxy.instance().noScreenRecord(penColorPopupWindow);
		}
		TextView colorText = (TextView) penColorButton.findViewById(R.id.tv_color);
		colorText.setText(LanguageUtil.getTextFromId("40720", "颜色"));

		penColorPopupWindow.setFocusable(true);
		penColorPopupWindow.setOutsideTouchable(true);
		penColorPopupWindow.update();
		// An outside tap closes a PopupWindow only when a background drawable is set, so an empty
		// BitmapDrawable is supplied.
		penColorPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		penColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				penColorPopupWindow.dismiss();
			}
		});

		//从本地读取当前颜色按钮
		colorGroup = (RadioGroup) penColorButton.findViewById(R.id.select_pen_color);
		// Restores the checked radio id and colour before the listener is attached, so these calls
		// do not write back to preferences.
		int initPenco = preferences.getInt("select_color_btn", R.id.color_1);
		colorGroup.check(initPenco);
		int initColor = preferences.getInt("select_color", 0);
		setTouchColorPanel(initColor);
		colorGroup.setOnCheckedChangeListener(groupOnChangeListener);

		//初始化字体大小
		fontSizeButton = inflater.inflate(R.layout.font_size_popu, null);
		fontSizePopupWindow = new PopupWindow(fontSizeButton, -1, -1);
		if ("1".equals(Config.and_screenshot)) {
			/** 防录屏 **/
			PopNoRecordProxy.instance().noScreenRecord(fontSizePopupWindow);
		}
		fontSizePopupWindow.setFocusable(true);
		fontSizePopupWindow.setOutsideTouchable(true);
		fontSizePopupWindow.update();
		fontSizePopupWindow.setBackgroundDrawable(new BitmapDrawable());

		fontSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontSizePopupWindow.dismiss();
			}
		});
		TextView font_size_name = (TextView) fontSizeButton.findViewById(R.id.left_name);
		font_size_name.setText(LanguageUtil.getText(this, "font_size"));
		RadioButton btnFont1 = (RadioButton) fontSizeButton.findViewById(R.id.font_1);
		RadioButton btnFOnt2 = (RadioButton) fontSizeButton.findViewById(R.id.font_2);
		RadioButton btnFont3 = (RadioButton) fontSizeButton.findViewById(R.id.font_3);
		btnFont1.setText(LanguageUtil.getText(this, "small"));
		btnFOnt2.setText(LanguageUtil.getText(this, "middle"));
		btnFont3.setText(LanguageUtil.getText(this, "big"));
		fontGroup = (RadioGroup) fontSizeButton.findViewById(R.id.select_font_size);
		// Font radio id and size are restored the same way. The default size of 24 matches the
		// font_1 choice in groupOnChangeListener.
		final int initFontBtn = preferences.getInt("select_font_btn", R.id.font_1);
		fontGroup.check(initFontBtn);
		curfontSize = preferences.getFloat("font_size", 24);
		fontGroup.setOnCheckedChangeListener(groupOnChangeListener);

		//初始化笔触
		penSizeButton = inflater.inflate(R.layout.pen_size_popu, null);
		penSizePopupWindow = new PopupWindow(penSizeButton, -1, -1);
		if ("1".equals(Config.and_screenshot)) {
			/** 防录屏 **/
			PopNoRecordProxy.instance().noScreenRecord(penSizePopupWindow);
		}
		penSizePopupWindow.setFocusable(true);
		penSizePopupWindow.setOutsideTouchable(true);
		penSizePopupWindow.update();
		penSizePopupWindow.setBackgroundDrawable(new BitmapDrawable());

		penSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				penSizePopupWindow.dismiss();
			}
		});
		TextView tv_pen_size = (TextView) penSizeButton.findViewById(R.id.tv_pen_size);
		tv_pen_size.setText(LanguageUtil.getTextFromId("40719", "笔触"));
		sizeGroup = (RadioGroup) penSizeButton.findViewById(R.id.select_pen_size);
		// Default is the fourth size button, with saved index 3, which setTouchSizePanel maps to
		// width 11.
		sizeGroup.check(preferences.getInt("select_btn_size", R.id.size_4));
		int sizeInit = preferences.getInt("select_size", 3);
		setTouchSizePanel(sizeInit);
		sizeGroup.setOnCheckedChangeListener(groupOnChangeListener);
		// 初始化下方按钮
		toolLayout = (LinearLayout) findViewById(R.id.tool_layout);

		paintColor = (TextView) findViewById(R.id.paint_color);
		paintColor.setText(LanguageUtil.getTextFromId("40720", "颜色"));
		paintColor.setOnClickListener(onClickListener);
		eraseButton = (ToggleButton) findViewById(R.id.paint_eraser);
		String earseStr = LanguageUtil.getTextFromId("40721", "擦除");
		//有时文本并没有变化，但是isChecked的状态变化了，所以必须设置ON/OFF
		eraseButton.setText(earseStr);
		eraseButton.setTextOff(earseStr);
		eraseButton.setTextOn(earseStr);

		eraseButton.setOnCheckedChangeListener(toggleChangeListener);
		paintSize = (TextView) findViewById(R.id.paint_size);
		paintSize.setText(LanguageUtil.getTextFromId("40719", "笔触"));
		paintSize.setOnClickListener(onClickListener);
		fontSize = (TextView) findViewById(R.id.font_size);
		fontSize.setText(LanguageUtil.getTextFromId("149656", "字号"));
		fontSize.setOnClickListener(onClickListener);
		paintClear = (TextView) findViewById(R.id.paint_clear);
		paintClear.setText(LanguageUtil.getTextFromId("57280", "清除"));
		paintClear.setOnClickListener(onClickListener);
		paintUndo = (TextView) findViewById(R.id.paint_undo);
		paintUndo.setText(LanguageUtil.getTextFromId("40722", "撤销"));
		paintUndo.setOnClickListener(onClickListener);
		findViewById(R.id.iv_back).setOnClickListener(onClickListener);
		pic_menus = (ImageView) findViewById(R.id.menu);
		send_text = (RightPointView) findViewById(R.id.btn_rtc);
		// Right control button without its point indicator; clicking it saves like the top-bar
		// confirm.
		send_text.setPointMode(false);
		send_text.setOnClickListener(onClickListener);
		if (isFromConversation) {
			pic_menus.setVisibility(View.VISIBLE);
			pic_menus.setOnClickListener(onClickListener);
		} else {
			pic_menus.setVisibility(View.GONE);
		}
		titleTextView = (TextView) findViewById(R.id.tv_title);
		editParent = (LinearLayout) findViewById(R.id.add_edit);
		// The screen starts in the pan/zoom state with tools dimmed, until the overlay toggle or
		// isFromPicEdit enables them.
		disableAllBottmoButtons();
		/* 获取传入的图片路径， 并进行赋值，为画廊保存图片使用 **/
		Intent fromIntent = getIntent();
		// PATH is static, so when the extra is missing or empty the path from an earlier launch
		// stays in effect.
		String pathTemp = fromIntent.getStringExtra("path");
		if (pathTemp != null && !"".equals(pathTemp)) {
			AnnotationWithZoneActivity.PATH = pathTemp;
		}
		// init may call finish() when the image can't be decoded. onCreate still runs the lines
		// below in that case.
		init();

		// Here isParentControl becomes false, which lets touches edit. intoWriteMode, reached from
		// onResume once the overlay is added, inverts the same flag again.
		if (isFromPicEdit) {
			titleTextView.setText(LanguageUtil.getText(this, "edit"));
			enableAllBottmoButtons();
			isParentControl = !isParentControl;
		}

	}

	/**
	 * Handles two returns: from the overlay-permission screen that checkFilePression opened with
	 * request code 2222, and from a child editor that reports ANNOTATION_EDIT_SUCESS_CODE.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2222) {
			// Overlay permission is checked again after the settings screen. Below API 23 this is
			// false, but that screen is only opened on API 23 and above.
			boolean bFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this);
			if (bFlag) {
				/** 遮罩层开关 **/
				mWindowManager.addView(mTouchDotView, mTouchDotParams);
				/** 进入书写模式 **/
				intoWriteMode();

			} else {
				AppToast.toastShort(LanguageUtil.getText(this, "open_float_perssion"));
			}
		}
		// Both the request code and the result code must equal ANNOTATION_EDIT_SUCESS_CODE; this
		// activity then finishes with RESULT_OK.
		if (requestCode == ANNOTATION_EDIT_SUCESS_CODE && resultCode == ANNOTATION_EDIT_SUCESS_CODE) {
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * Adds or removes the overlay dot depending on the caller tag. "onResume" adds it and enters
	 * write mode, or opens the overlay-permission settings if permission is missing. "onStop" and
	 * "finish" remove it. It returns false only when the settings screen was launched, and any
	 * exception is only printed.
	 */
	private boolean checkFilePression(String where) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				boolean bFlag = Settings.canDrawOverlays(this);
				if (!bFlag) {
					if ("onResume".equals(where)) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						startActivityForResult(intent, 2222);
						return false;
					} else {
						// A tag other than "onResume" with no permission only shows a toast; the
						// dot is never added in that case.
						AppToast.toastShort(LanguageUtil.getText(this, "open_float_perssion"));
					}
				} else {
					if ("onResume".equals(where)) {
						/** 遮罩层开关 **/
						mWindowManager.addView(mTouchDotView, mTouchDotParams);
						/** 进入书写模式 **/
						intoWriteMode();

					} else if ("onStop".equals(where) || "finish".equals(where)) {
						/** 遮罩层开关 **/
						mWindowManager.removeView(mTouchDotView);
						// Clearing the field lets onResume create and add a new dot; onStop and
						// finish only act when it is non-null.
						mTouchDotView = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if ("onResume".equals(where)) {
				/** 遮罩层开关 **/
				mWindowManager.addView(mTouchDotView, mTouchDotParams);
				/** 进入书写模式 **/
				intoWriteMode();

			} else if ("onStop".equals(where) || "finish".equals(where)) {
				/** 遮罩层开关 **/
				mWindowManager.removeView(mTouchDotView);
				mTouchDotView = null;
			}
		}

		return true;
	}

	/**
	 * Loads bgBitmap from PATH, scales it to screen width, and centres it vertically when it is
	 * shorter than the space below the title. Any failure to decode shows a toast and finishes.
	 */
	private void init() {
		mPaint = new Paint();
		zonePaint.setAntiAlias(true);
		zonePaint.setColor(Color.RED);
		actionList = new ArrayList<Action>();
		mSurfaceHolder = paletteView.getHolder();
		mSurfaceHolder.addCallback(this);
		mLoop = true;
		ScreenInfo screenInfo = new ScreenInfo(this);
		File file = new File(PATH);
		if (file.exists()) {
			bgBitmap = BitmapFactory.decodeFile(PATH);
		}
		if (bgBitmap == null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// 按2的次方进行缩放，这里是取原来的一半
			option.inSampleSize = 2;
			bgBitmap = BitmapFactory.decodeFile(PATH, option);
		}
		if (bgBitmap == null) {
			AppToast.toastShort(AnnotationWithZoneActivity.this,
					LanguageUtil.getText(AnnotationWithZoneActivity.this, "file_exception"));
			finish();
			return;
		}
		bgBitmapWidth = bgBitmap.getWidth();
		bgBitmapHeight = bgBitmap.getHeight();

		// Fit-to-width scale. Example: screen width 1080 and image width 540 give 2.0, so the
		// displayed height is twice the image height.
		touchScalse = screenInfo.getWidthPixels() * 1.0f / bgBitmap.getWidth();
		firstScale = touchScalse;
		matrix.setScale(touchScalse, touchScalse);// 设置缩放参数
		// toSaveMatrix keeps only this scale and never receives the centring shift or later pan
		// and zoom. Saved output therefore always starts at 0,0 at fit-width size.
		toSaveMatrix.set(matrix);

		firstbgBitmap_right = bgBitmap_right = screenInfo.getWidthPixels();

		firstbgBitmap_bottom = bgBitmap_bottom = touchScalse * bgBitmapHeight;

		// Vertical space left after the status bar, title bar and scaled image. Example: 1920 - 60
		// - 120 - 1080 = 660, so the image moves down by 330.
		float bitmapY = screenInfo.getHeightPixels() - BarUtils.getStatusBarHeight() - getResources().getDimensionPixelSize
					(R.dimen.chat_title_height) - firstbgBitmap_bottom;

		//由于竖屏左右填满，上下不填满，所以上下加一个偏移
		if (bitmapY > 0) {
			matrix.postTranslate(0, bitmapY / 2);
			// Bounds are recomputed after the shift. When bitmapY <= 0 they keep left and top at 0
			// and the right and bottom set just above.
			getLeftTopPosition();
		}
	}

	/**
	 * Dispatches the top and bottom tool buttons. The three mode labels rotate writting -> pen ->
	 * zone -> writting, and each click hides the one tapped and shows the next.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Saving returns before the visibility update at the end, which would otherwise run
			// for this click too.
			if (v.getId() == R.id.btn_rtc) {
				onRightClick();
				return;
			} else if (v.getId() == R.id.menu) {

			}
			// Sets INPUT_MODE and shows pen as the visible label; text is placed by tapping.
			if (v.getId() == R.id.writting) {
				// 切换到文字输入模式
				writting.setVisibility(View.INVISIBLE);
				pen.setVisibility(View.VISIBLE);
				zone.setVisibility(View.INVISIBLE);
				editMode = INPUT_MODE;
				if (editParent != null) {
					editParent.removeAllViews();
				}
				//只有文字模式才显示字体大小
				paintSize.setVisibility(View.VISIBLE);
				fontSize.setVisibility(View.GONE);
				//设置动态输入的布局是否显示
				bottomFingerView.setVisibility(View.INVISIBLE);
				zone_hight_bar.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.pen) {
				// 切换到区域模式
				writting.setVisibility(View.INVISIBLE);
				pen.setVisibility(View.INVISIBLE);
				zone.setVisibility(View.VISIBLE);

				//动态输入模式
				editMode = ZONE_MODE;
				editParent.removeAllViews();
				paintSize.setVisibility(View.VISIBLE);
				fontSize.setVisibility(View.GONE);
				//只有区域模式才显示，动态输入
				bottomFingerView.setVisibility(View.VISIBLE);
				//设置滑动栏是否显示
				zone_hight_bar.setVisibility(View.VISIBLE);
				// With the eraser on, zone mode falls back to hand-write mode with the eraser
				// tool. The zone label stays visible, so unchecking the eraser restores ZONE_MODE.
				if (eraseButton.isChecked()) {
					editMode = HAND_WRITE_MODE;
					setCurPaintTool(6);
					editParent.removeAllViews();
					zone_hight_bar.setVisibility(View.INVISIBLE);
					bottomFingerView.setVisibility(View.INVISIBLE);
				}
			} else if (v.getId() == R.id.zone) {
				//手写模式
				writting.setVisibility(View.VISIBLE);
				pen.setVisibility(View.INVISIBLE);
				zone.setVisibility(View.INVISIBLE);
				editMode = HAND_WRITE_MODE;
				editParent.removeAllViews();
				paintSize.setVisibility(View.VISIBLE);
				fontSize.setVisibility(View.GONE);
				//设置动态输入的布局是否显示
				bottomFingerView.setVisibility(View.INVISIBLE);
				//设置滑动栏是否显示
				zone_hight_bar.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.paint_size) {
				penSizePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.paint_color) {
				penColorPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v.getId() == R.id.paint_clear) {
				clearScreen();
			} else if (v.getId() == R.id.paint_undo) {
				setBackButton();
			} else if (v.getId() == R.id.iv_back) {
				finish();
			} else if (v.getId() == R.id.font_size) {
				fontSizePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			// Runs after every branch and overrides their own visibility settings: only text mode
			// shows the font-size button, and every other mode shows stroke size.
			if (editMode == INPUT_MODE) {
				fontSize.setVisibility(View.VISIBLE);
				paintSize.setVisibility(View.GONE);
			} else {
				fontSize.setVisibility(View.GONE);
				paintSize.setVisibility(View.VISIBLE);
			}

		}
	};
	/**
	 * The eraser toggle forces hand-write mode with tool 6. Unchecking it picks the mode from
	 * whichever label is visible and returns to tool 0, the freehand path.
	 */
	private CompoundButton.OnCheckedChangeListener toggleChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.paint_eraser) {
				if (isChecked) {
					editMode = HAND_WRITE_MODE;
					setCurPaintTool(6);
					editParent.removeAllViews();
					zone_hight_bar.setVisibility(View.INVISIBLE);
					bottomFingerView.setVisibility(View.INVISIBLE);
				} else {

					if (writting.getVisibility() == View.VISIBLE) {
						editMode = HAND_WRITE_MODE;
					} else if (pen.getVisibility() == View.VISIBLE) {
						editMode = INPUT_MODE;
					} else if (zone.getVisibility() == View.VISIBLE) {
						editMode = ZONE_MODE;
						zone_hight_bar.setVisibility(View.VISIBLE);
						bottomFingerView.setVisibility(View.VISIBLE);
					}
					setCurPaintTool(0);
				}
			}
		}
	};
	/**
	 * Maps the checked radio id to an index 0..5, or to a font size, applies it, and commits it to
	 * preferences at once. An unrecognised colour or size id saves index 0.
	 */
	private RadioGroup.OnCheckedChangeListener groupOnChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int index = 0;
			if (group.getId() == R.id.select_pen_color) {
				if (checkedId == R.id.color_1) {
					setTouchColorPanel(0);
					index = 0;
				} else if (checkedId == R.id.color_2) {
					setTouchColorPanel(1);
					index = 1;
				} else if (checkedId == R.id.color_3) {
					setTouchColorPanel(2);
					index = 2;
				} else if (checkedId == R.id.color_4) {
					setTouchColorPanel(3);
					index = 3;
				} else if (checkedId == R.id.color_5) {
					setTouchColorPanel(4);
					index = 4;
				} else if (checkedId == R.id.color_6) {
					index = 5;
					setTouchColorPanel(5);
				}
				//切换时保存颜色选择状态
				preferences.edit().putInt("select_color_btn", checkedId).putInt("select_color", index).commit();
			} else if (group.getId() == R.id.select_pen_size) {
				if (checkedId == R.id.size_1) {
					setTouchSizePanel(0);
					index = 0;
				} else if (checkedId == R.id.size_2) {
					setTouchSizePanel(1);
					index = 1;
				} else if (checkedId == R.id.size_3) {
					setTouchSizePanel(2);
					index = 2;
				} else if (checkedId == R.id.size_4) {
					setTouchSizePanel(3);
					index = 3;
				} else if (checkedId == R.id.size_5) {
					setTouchSizePanel(4);
					index = 4;
				} else if (checkedId == R.id.size_6) {
					index = 5;
					setTouchSizePanel(5);
				}
				//切换时保存大小选择状态
				preferences.edit().putInt("select_btn_size", checkedId).putInt("select_size", index).commit();
			} else if (group.getId() == R.id.select_font_size) {
				// Fixed sizes for small, medium and large. They are stored as a float under
				// "font_size", which onCreate reads back.
				if (checkedId == R.id.font_1) {
					curfontSize = 24;
				} else if (checkedId == R.id.font_2) {
					curfontSize = 36;
				} else if (checkedId == R.id.font_3) {
					curfontSize = 58;
				}
				//切换时保存字体大小状态
				preferences.edit().putInt("select_font_btn", checkedId).putFloat("font_size", curfontSize).commit();
			}
		}
	};

	/**
	 * Configures the overlay window: its type by API level, a translucent pixel format, and
	 * placement at the top-left offset down by the dot icon's height.
	 */
	private void setupLayoutParams() {
		/** 设置WindowManager的参数 **/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			/**TYPE_APPLICATION_OVERLAY - API26之前不支持**/
			mTouchDotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mTouchDotParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		}
		mTouchDotParams.format = PixelFormat.RGBA_8888;

		/*****************************************************
		 * FLAG_NOT_TOUCH_MODAL
		 * if == 1 : 不会拦截手势
		 * if == 0 : 会拦截手势，处理手势事件 ，如棋牌项目，点击屏幕任意位置显示确认混所
		 ***************************************************** 
		 */
		mTouchDotParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		mTouchDotParams.gravity = Gravity.LEFT | Gravity.TOP;

		/** 设置点批的位置  根据图标的大小**/
		Bitmap dotBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_fw);
		mTouchDotParams.x = 0;
		mTouchDotParams.y = dotBitmap.getHeight();
		mTouchDotParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mTouchDotParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dotBitmap.recycle();
	}

	/**
	 * Creates and adds the dot only when none exists. onStop removes it and sets the field to
	 * null, so each resume after a stop adds it again.
	 */
	@Override
	protected void onResume() {
		if (mTouchDotView == null) {
			/** 创建悬浮窗 **/
			createTouchDotView();
			/** 判断权限 **/
			checkFilePression("onResume");
		}
		super.onResume();
	}

	/**
	 * Removes the overlay while the activity is stopped, so it does not float over other screens.
	 */
	@Override
	protected void onStop() {
		if (mTouchDotView != null) {
			checkFilePression("onStop");
		}
		super.onStop();
	}

	/**
	 * 进入书写模式
	 */
	private void intoWriteMode() {
		// Runs the same toggle as a tap on the dot, 200 ms later on the main thread. When
		// isParentControl is true it enables editing, otherwise it returns to pan/zoom.
		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (isParentControl) {
						enableAllBottmoButtons();
						titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "handwritten_mode"));

						if (isFromPicEdit) {
							titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "edit"));
						}

						if (bottomFingerView != null && editMode == ZONE_MODE) {
							bottomFingerView.setVisibility(View.VISIBLE);
							zone_hight_bar.setVisibility(View.VISIBLE);
						}
					} else {
						disableAllBottmoButtons();
						titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "reading_model"));
						editParent.removeAllViews();
						if (bottomFingerView != null) {
							bottomFingerView.setVisibility(View.GONE);
							zone_hight_bar.setVisibility(View.GONE);
						}
					}
					// Every switch puts the cursor back at the zone's left edge and starts a new
					// line of zone paths.
					cursorX = zoneLeft;
					currZonePaths.clear();
					// The flip comes after the branch, so the branch reflects the old state and
					// the icon below reflects the new one.
					isParentControl = !isParentControl;
					/** 更换图标 **/
					if (mTouchDotView != null && mTouchDotView.getTouchDotImageView() != null) {
						if (isParentControl) {
							mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw);
						} else {
							mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw_l);
						}
					}
				}
			}, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks from the dot: drags move the overlay window, and a single tap switches between
	 * pan/zoom and editing. The other callbacks do nothing or return false.
	 */
	private final TouchDotView.OnTouchDotViewListener mScrollListener = new TouchDotView.OnTouchDotViewListener() {

		@Override
		public void onScrollTo(View view, int x, int y) {
			// The dot's x and y are written into the shared params and applied with
			// updateViewLayout, so the next add keeps the last position.
			mTouchDotParams.x = x;
			mTouchDotParams.y = y;
			mWindowManager.updateViewLayout(view, mTouchDotParams);
		}

		@Override
		public boolean onDoubleTap() {
			return false;
		}

		@Override
		public boolean onTouchDown() {
			return false;
		}

		@Override
		public void onSingleTap(View view) {

			// Same body as the delayed runnable in intoWriteMode: entering edit state enables
			// tools and shows the zone widgets in zone mode, and leaving it disables and hides
			// them.
			if (isParentControl) {
				enableAllBottmoButtons();
				titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "handwritten_mode"));
				if (isFromPicEdit) {
					titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "edit"));
				}
				if (bottomFingerView != null && editMode == ZONE_MODE) {
					bottomFingerView.setVisibility(View.VISIBLE);
					zone_hight_bar.setVisibility(View.VISIBLE);
				}
			} else {
				disableAllBottmoButtons();
				titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "reading_model"));
				editParent.removeAllViews();
				if (bottomFingerView != null) {
					bottomFingerView.setVisibility(View.GONE);
					zone_hight_bar.setVisibility(View.GONE);
				}
			}
			cursorX = zoneLeft;
			currZonePaths.clear();
			isParentControl = !isParentControl;
			if (mTouchDotView != null && mTouchDotView.getTouchDotImageView() != null) {
				if (isParentControl) {
					mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw);
				} else {
					mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw_l);
				}
			}

		}

		@Override
		public void onTouchUp(View touch_dot_view, int x, int y) {
		}

		@Override
		public void onLongPress() {
		}

		@Override
		public void move(int x, int y) {
		}
	};

	/**
	 * Builds the dot view with the application context and picks its icon from the current
	 * isParentControl. Adding it to the window is left to checkFilePression.
	 */
	private void createTouchDotView() {
		mTouchDotView = new TouchDotView(this.getApplicationContext());
		/** 初始化TouchDotView的监听 **/
		mTouchDotView.setOnTouchDotViewListener(mScrollListener);

		ImageView dotImageView = mTouchDotView.getTouchDotImageView();
		if (isParentControl) {
			dotImageView.setImageResource(R.drawable.icon_fw);
		} else {
			dotImageView.setImageResource(R.drawable.icon_fw_l);
		}
		dotImageView.setAlpha(-1);
	}

	/**
	 * Applies a zone drag. The zone body moves vertically at a fixed height, and the left and
	 * right edges move horizontally. Edges may pass inside MIN_ZONE_WIDTH_SIZE on one step,
	 * because the check uses the width before the move, and ACTION_UP then clamps the width back.
	 */
	private void moveHandler(float x, float y) {
		switch (currInHandler) {
			case CONTENT_ZONE_SELECTED:
				//保证区域划定高度永远不变，只能上下移动
				if (y - divTop > 0 && y + divBottom < paletteView.getHeight() - bottomFingerView.getHeight()) {
					zoneTop = y - divTop;
					zoneBottom = y + divBottom;
				}
				cursorY = zoneTop;
				//上下移动了,来行第一个文字重新输入
				currZonePaths.clear();
				break;
			case LEFT_HANDLER_SELECTED:
				//多字，并且移动未超过右侧的边
				if (zoneRight - zoneLeft > MIN_ZONE_WIDTH_SIZE || x < zoneLeft) {
					//才控制左侧的边动
					//光标在左侧
					if (cursorX <= zoneLeft) {
						cursorX = x;
						//左侧移动了,来行第一个文字重新输入
						currZonePaths.clear();
					} else if (currZonePaths == null || currZonePaths.isEmpty()) {
						cursorX = x;
					}
					zoneLeft = x;
				}
				break;
			case TOP_HANDLER_SELECTED:
				break;
			case RIGHT_HANDLER_SELECTED:
				//多字，并且移动未超过左侧的边
				if (zoneRight - zoneLeft > MIN_ZONE_WIDTH_SIZE || x > zoneRight) {
					//如果吞没了前面的新字，则自动将新字提到未吞没的第一个字的位置,来行第一个文字重新输入
					if (cursorX >= zoneRight) {
						cursorX = zoneLeft;
						//右侧移动了,来行第一个文字重新输入
						currZonePaths.clear();
					}
					zoneRight = x;
				}
				break;
			case BOTTOM_HANDLER_SELECTED:
				break;
		}

	}

	/**
	* 验证当前下选择的手柄
	*/
	private void checkedHandler(float x, float y) {
		// The body is tested first, so a touch inside the zone near an edge selects the body. Only
		// x is tested for the bars, so they can be grabbed at any height.
		if (zonContent.contains(x, y)) {
			//记录所需的移动长度比例,左右移动保持不变
			divTop = y - zoneTop;
			divBottom = zoneBottom - y;

			currInHandler = CONTENT_ZONE_SELECTED;
			// Touching the zone body also moves the cursor to the touch x.
			cursorX = x;
		} else if (x < leftHandler.right + ZONE_HANDLER_SELECT_ADD && x > leftHandler.left - ZONE_HANDLER_SELECT_ADD) {
			currInHandler = LEFT_HANDLER_SELECTED;
		} else if (x > rightHandler.left - ZONE_HANDLER_SELECT_ADD && x < rightHandler.right + ZONE_HANDLER_SELECT_ADD) {
			currInHandler = RIGHT_HANDLER_SELECTED;
		} else {
			currInHandler = NONE_HANDLER_SELECTED;
		}
	}

	/**
	 * Maps the image rectangle through the current matrix to get its on-screen bounds. Example:
	 * scale 2 with translate (0, 330) on a 540x800 image gives 0, 330, 1080, 1930.
	 */
	private void getLeftTopPosition() {
		/**
		 * x y  与图片的比例关系 接着进行偏移,就可以知道在图片中的绝对值了
		 */
		Matrix currentBitmapMatrix = new Matrix();  //第二个Matrix
		currentBitmapMatrix.set(matrix);
		RectF rectF = new RectF(0, 0, bgBitmapWidth, bgBitmapHeight);
		currentBitmapMatrix.mapRect(rectF);
		bgBitmap_left = rectF.left;
		bgBitmap_top = rectF.top;
		bgBitmap_right = rectF.right;
		bgBitmap_bottom = rectF.bottom;
	}

	/**
	 * 此处如果不考虑缩放则不存在偏斜，只需要计算偏移量就可以
	 * 如果考虑缩放，则应该用matrix的逆矩阵来计算
	 * 
	 * @param x
	 * @param y
	 * @return
	 */

	public boolean testTouchMainPallent(float x, float y) {
		// Strict inequalities, so touches exactly on the image border count as outside.
		boolean res = false;
		try {
			//由于屏幕宽大于图片宽，所以需要偏移坐标
			if (x > bgBitmap_left && y > bgBitmap_top && x < bgBitmap_right && y < bgBitmap_bottom) {
				res = true;
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Offset from the image's left edge on screen. Callers divide it by touchScalse to reach image
	 * pixels.
	 */
	public float getRealX(float x) {
		return x - bgBitmap_left;
	}

	public float getRealY(float y) {
		return y - bgBitmap_top;
	}

	/**
	 * Distance between the first two pointers; it needs at least two pointers. Example: offsets of
	 * 3 and 4 give 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Halfway point between the first two pointers, used as the pivot for postScale.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * One screen frame: a white background, then the image, strokes and zone overlay through
	 * drawMainPallent. Exceptions are printed and the frame is skipped.
	 */
	protected synchronized void Draw() {
		try {
			Canvas c = mSurfaceHolder.lockCanvas();
			if (mSurfaceHolder == null || c == null) {
				return;
			}

			c.drawColor(Color.WHITE);
			drawMainPallent(c);
			mSurfaceHolder.unlockCanvasAndPost(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While true, the render thread skips Draw. onRightClick and clearScreen set it so that
	 * drawing stays out of their work.
	 */
	boolean flag;

	/**
	 * Stops repainting, writes the annotated image over PATH, optionally puts its resized form
	 * into the shared Bimp map, and finishes with RESULT_OK. On failure repainting resumes and a
	 * save-failure toast is shown.
	 */
	private void onRightClick() {
		flag = true;
		LinkedHashMap<String, Bitmap> selectedMap = null;
		if (save()) {
			if (shouldAddToBitmap) {
				try {
					selectedMap = Bimp.selectedMap;
					// The map key is PATH, so a bitmap already stored for this path is replaced.
					selectedMap.put(PATH, Bimp.revitionImageSize(PATH));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			setResult(RESULT_OK);
			finish();
		} else {
			flag = false;
			AppToast.toastLong(AnnotationWithZoneActivity.this,
					LanguageUtil.getText(AnnotationWithZoneActivity.this, "save_failure"));
		}
	}

	public boolean save() {
		try {
			// 100 ms is longer than the render loop's 50 ms sleep, so a loop pass that had already
			// passed the flag check can finish before rendering here starts.
			Thread.sleep(100);
		} catch (Exception ex) {
		}
		// Output size is the image size times the fit-width scale. Example: 540x800 at 2.0 gives
		// 1080x1600, whatever pan or zoom is on screen.
		Bitmap bitmap = Bitmap.createBitmap((int) (bgBitmapWidth * firstScale), (int) (bgBitmapHeight * firstScale),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		drawMainPallent(canvas, toSaveMatrix);

		FileOutputStream fos = null;
		File file = new File(PATH);
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// Returning inside try still runs finally, which closes the stream and recycles the
			// bitmap.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
		}
		return false;
	}

	/**
	 * Draws the image and then all visible strokes through the given matrix, with no zone overlay;
	 * save and SaveImage use it. Strokes first go onto a transparent bitmap of image size in image
	 * coordinates, then get composited with the same matrix so they line up with the image.
	 */
	private void drawMainPallent(Canvas canvas, Matrix matrix2) {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		if (bgBitmap == null) {
			bgBitmap = BitmapFactory.decodeFile(PATH);
		}
		canvas.drawBitmap(bgBitmap, matrix2, new Paint());

		newbit = Bitmap.createBitmap(bgBitmapWidth, bgBitmapHeight, Bitmap.Config.ARGB_4444);// 创建一个空白的Bitmap将文字，图画填充上去
		Canvas canvasTemp = new Canvas(newbit);
		canvasTemp.drawColor(Color.TRANSPARENT);
		// Unlike the screen version, this does not check actionList for emptiness. With an empty
		// list currentPaintIndex is -1, so the loop does not run.
		for (int i = 0; i <= currentPaintIndex; i++) {
			actionList.get(i).draw(canvasTemp);
		}
		if (curAction != null) {
			curAction.draw(canvasTemp);
		}

		canvas.drawBitmap(newbit, matrix2, new Paint());
		newbit.recycle();
	}

	/**
	 * Screen version of drawMainPallent. It uses matrix and adds the zone overlay in zone editing
	 * mode.
	 */
	private void drawMainPallent(Canvas canvas) {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		if (bgBitmap == null) {
			bgBitmap = BitmapFactory.decodeFile(PATH);
		}

		canvas.drawBitmap(bgBitmap, matrix, new Paint());

		newbit = Bitmap.createBitmap(bgBitmapWidth, bgBitmapHeight, Bitmap.Config.ARGB_4444);// 创建一个空白的Bitmap将文字，图画填充上去
		Canvas canvasTemp = new Canvas(newbit);
		canvasTemp.drawColor(Color.TRANSPARENT);

		if (actionList != null && !actionList.isEmpty()) {
			for (int i = 0; i <= currentPaintIndex; i++) {
				actionList.get(i).draw(canvasTemp);
			}
		}

		if (curAction != null) {
			curAction.draw(canvasTemp);
		}
		//填充区域
		if (editMode == ZONE_MODE && !isParentControl) {
			// Zone still unset but already given a bottom by the height bar, which sets zoneBottom
			// = zoneTop + progress + 20; it is left as it is.
			if (zoneLeft == 0 && zoneTop == 0 && zoneRight == 0 && zoneBottom > 0) {

			} else if (zoneLeft == 0 && zoneTop == 0 && zoneRight == 0 && zoneBottom == 0) {
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				canvasWidth = dm.widthPixels;
				canvasHight = dm.heightPixels;

				zoneLeft = 60;
				zoneTop = 100;
				zoneRight = canvasWidth - 10 - 50;
				zoneBottom = 170;
				zoneCoentPaint.setStyle(Paint.Style.STROKE);
				zoneCoentPaint.setStrokeJoin(Paint.Join.ROUND);
				zoneCoentPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setAntiAlias(true);
				bottomWriterWidth = bottomFingerView.getWidth();
				bottomWriterHeight = bottomFingerView.getHeight();
				cursorX = zoneLeft;
				cursorY = zoneTop;
			}
			zonePaint.setColor(Color.argb(180, 135, 206, 250));
			leftHandler.set(zoneLeft - ZONE_HANDLER_SIZE, 0, zoneLeft, canvasHight);
			rightHandler.set(zoneRight, 0, zoneRight + ZONE_HANDLER_SIZE, canvasHight);

			zonePaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(zoneLeft, zoneTop, zoneRight, zoneBottom, zonePaint);
			zonePaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(leftHandler, zonePaint);
			canvas.drawRect(rightHandler, zonePaint);

			zonePaint.setStyle(Paint.Style.STROKE);
			// Refreshed every frame so checkedHandler hit-tests against the rectangle currently on
			// screen.
			zonContent.set(zoneLeft, zoneTop, zoneRight, zoneBottom);

			zonePaint.setColor(Color.RED);
			canvas.drawLine(zoneLeft - ZONE_HANDLER_SIZE, 0, zoneLeft - ZONE_HANDLER_SIZE, canvasHight, zonePaint);
			canvas.drawLine(zoneRight + ZONE_HANDLER_SIZE, 0, zoneRight + ZONE_HANDLER_SIZE, canvasHight, zonePaint);

			canvas.drawLine(zoneLeft, zoneTop, zoneRight, zoneTop, zonePaint);
			canvas.drawLine(zoneLeft, zoneBottom, zoneRight, zoneBottom, zonePaint);

			//绘制光标
			zonePaint.setStyle(Paint.Style.FILL);
			zonePaint.setColor(getResources().getColor(R.color.menglong));

			drawCursor(canvas);
		}
		canvas.drawBitmap(newbit, matrix, new Paint());
		newbit.recycle();
	}

	public float getTouchScalse() {
		return touchScalse;
	}

	/**
	 * Draws the cursor line during its visible phase and flips the phase once at least mFlashDelay
	 * has passed. The 50 ms render loop then gives about 600 ms on and 600 ms off.
	 */
	private void drawCursor(Canvas canvas) {
		if (mIsDrawTime) {
			canvas.drawLine(cursorX + CURSOR_DIV_CONTENT, zoneTop, cursorX + CURSOR_DIV_CONTENT, zoneBottom, zonePaint);
		} else {
			mIsDrawTime = false;
		}

		long nowTime = SystemClock.uptimeMillis();
		//最后一次绘制 到达一定的闪烁时间
		if (nowTime - mStartTime >= mFlashDelay) {
			//是否处于活动时间中
			mIsDrawTime = !mIsDrawTime;
			paletteView.postInvalidateDelayed(mFlashDelay);
			mStartTime = nowTime;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Starts a render thread on each surface creation. It sleeps 50 ms per pass, about 20 frames
	 * per second, and draws while holding the holder's lock.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mLoop = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mLoop) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (mSurfaceHolder) {
						if (!flag) {
							Draw();
						}
					}
				}

			}
		}).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends at its next check, so at most one more frame may run after this.
		mLoop = false;
	}

	/**
	 * Pauses rendering, drops every action, then resumes. curAction and currZonePaths are left
	 * unchanged.
	 */
	public void clearScreen() {
		flag = true;
		try {
			Thread.sleep(100);
		} catch (Exception ex) {
		}
		actionList.clear();
		flag = false;
		System.gc();
		currentPaintIndex = -1;
	}

	/**
	 * Undo removes the last visible action from the list, rather than hiding it, after the zone
	 * cursor steps back.
	 */
	public void setBackButton() {
		if (currentPaintIndex >= 0) {
			setRegionCursorXWhenUndo();
			actionList.remove(currentPaintIndex--);
		}
	}

	/**
	 * Maps index 0..5 to odd widths 5..15. Any other index gives 5. The width is also passed to
	 * the bottom pad.
	 */
	public void setTouchSizePanel(int index) {
		switch (index) {
			case 0:
				currentSize = 5;
				break;
			case 1:
				currentSize = 7;
				break;
			case 2:
				currentSize = 9;
				break;
			case 3:
				currentSize = 11;
				break;
			case 4:
				currentSize = 13;
				break;
			case 5:
				currentSize = 15;
				break;
			default:
				currentSize = 5;
				break;
		}
		if (bottomFingerView != null) {
			bottomFingerView.setSize(currentSize);
		}
	}

	/**
	 * Maps index 0..5 to fixed opaque ARGB colours. Any other index gives -16777216, which equals
	 * Color.BLACK. The colour is also passed to the bottom pad.
	 */
	public void setTouchColorPanel(int index) {
		switch (index) {
			case 0:
				currentColor = 0xFFFE0300;
				break;
			case 1:
				currentColor = 0xFFFFC200;
				break;
			case 2:
				currentColor = 0xFFFCFF07;
				break;
			case 3:
				currentColor = 0xFF08A844;
				break;
			case 4:
				currentColor = 0xFF0A5994;
				break;
			case 5:
				currentColor = 0xFF000300;
				break;
			default:
				currentColor = -16777216;
				break;
		}
		if (bottomFingerView != null) {
			bottomFingerView.setColor(currentColor);
		}
	}

	/**
	 * Indexes outside 0..6 fall back to 0, the freehand path.
	 */
	public void setCurPaintTool(int position) {
		if (position < 0 || position > 6) {
			this.currentPaintTool = 0;
		} else {
			this.currentPaintTool = position;
		}
	}

	/**
	 * Starts a new in-progress action of the current tool at an image-space point. The eraser
	 * always uses width 20, whatever currentSize is.
	 */
	public void setCurAction(float x, float y) {
		switch (currentPaintTool) {
			case 0:
				curAction = new MyPath(x, y, currentSize, currentColor);
				break;
			case 1:
				curAction = new MyLine(x, y, currentSize, currentColor);
				break;
			case 2:
				curAction = new MyRect(x, y, currentSize, currentColor);
				break;
			case 3:
				curAction = new MyCircle(x, y, currentSize, currentColor);
				break;
			case 4:
				curAction = new MyFillRect(x, y, currentSize, currentColor);
				break;
			case 5:
				curAction = new MyFillCircle(x, y, currentSize, currentColor);
				break;
			case 6:
				curAction = new MyEraser(x, y, 20, currentColor);
				break;
			default:
				break;
		}
	}

	/**
	 * 向当前区域添加底部动态写字板的路径
	 *
	 * @param drawPaths
	 */
	public void addBottomPath(List<DrawPath> drawPaths) {

		// Each pad path becomes a region MyPath with the current size and colour. It is added to
		// both actionList and currZonePaths and raises currentPaintIndex by one. Example: 3 paths
		// on index 4 leave it at 7.
		if (drawPaths != null) {
			DrawPath drawPath;
			for (int i = 0; i < drawPaths.size(); i++) {
				drawPath = drawPaths.get(i);
				Path path = drawPath.getPath();
				// The path is stored as given, without the touchScalse division applied to touch
				// strokes.
				MyPath textPath =
						new MyPath(path, currentSize, currentColor, true);

				actionList.add(textPath);
				currZonePaths.add(textPath);
				currentPaintIndex++;
			}
			curAction = null;
		}
	}

	/**
	 * Synchronized access to zonePaths for callers outside the UI thread.
	 */
	public synchronized List<DrawPath> getZonePaths() {
		return zonePaths;
	}

	/**
	 * 撤销后也要回退到前一个文字的位置，所以需要记录每个路径之间的关联
	 */
	private void setRegionCursorXWhenUndo() {
		// Acts only during zone editing and when the current line has paths. Otherwise the cursor
		// stays where it is.
		if (isParentControl || editMode != ZONE_MODE) {
			return;
		}

		if (actionList == null || currZonePaths == null || currZonePaths.isEmpty()) {
			return;
		}

		//删除末梢
		currZonePaths.remove(currZonePaths.size() - 1);
		//区域输入上一个字
		float beforeCursorX = zoneLeft;
		// The cursor goes to the largest right edge among the remaining region paths, or to
		// zoneLeft when none remain. Example: right edges 120 and 180 with zoneLeft 60 give 180.
		for (int i = 0; i < currZonePaths.size(); i++) {
			Action action = currZonePaths.get(i);
			if (action instanceof MyPath) {
				MyPath myPath = (MyPath) action;
				if (myPath.isRegion()) {
					RectF lastRect = new RectF();
					((MyPath) action).getPath().computeBounds(lastRect, true);
					if (lastRect.right > beforeCursorX) {
						beforeCursorX = lastRect.right;
					}
				}
			}
		}

		cursorX = beforeCursorX;
	}

	/**
	 * Moves the cursor by a relative amount. No bounds check is done against the zone edges.
	 */
	public void moveCursor(float deltaX) {
		cursorX += deltaX;
	}

	/**
	 * Removes actions past currentPaintIndex, from the end backwards; it runs when a new freehand
	 * stroke begins.
	 */
	private void clearSpareAction() {
		for (int i = actionList.size() - 1; i > currentPaintIndex; i--) {
			actionList.remove(i);
		}
	}

	/**
	 * Zone edges in screen coordinates, for the bottom pad and other callers.
	 */
	public float getZoneLeft() {
		return zoneLeft;
	}

	public float getZoneTop() {
		return zoneTop;
	}

	public float getZoneRight() {
		return zoneRight;
	}

	public float getZoneBottom() {
		return zoneBottom;
	}

	public float getBgBitmap_left() {
		return bgBitmap_left;
	}

	public float getBgBitmap_top() {
		return bgBitmap_top;
	}

	/**
	 * Frees both bitmaps and sets them to null; a frame drawn later would decode bgBitmap again.
	 */
	@Override
	protected void onDestroy() {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (newbit != null && !newbit.isRecycled()) {
			newbit.recycle();
			newbit = null;
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Removes the overlay before the activity closes, then plays the exit animation.
	 */
	@Override
	public void finish() {
		// 因为存在返回，必须先将悬浮窗删除
		if (mTouchDotView != null) {
			checkFilePression("finish");
		}
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Assigned in onCreate. The mode logic reads their visibility.
	 */
	private TextView pen = null;
	private TextView zone = null;

	/**
	 * Builds "review_" plus a 14-digit local timestamp, year down to second, and ".jpg".
	 */
	public static String getFileName() {
		Date date = new Date();
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		return "review_" + dateformat1.format(date) + ".jpg";
	}

	/**
	 * 显示或隐藏软键盘
	 *
	 * @param isForce
	 * @param etT
	 */
	public void hideOrShowSoftInput(boolean isForce, EditText etT) {
		// true shows the keyboard for the field; false hides it using the field's window token.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isForce) {
			imm.showSoftInput(etT, 0);
		} else {
			imm.hideSoftInputFromWindow(etT.getWindowToken(), 0);
		}
	}

	/**
	 * Cursor x in screen pixels.
	 */
	public float getCursorX() {
		return cursorX;
	}

	public void setCursorX(float cursorX) {
		this.cursorX = cursorX;
	}

	/**
	 * Writes the same rendering as save to a new file named by the current time in milliseconds,
	 * inside getFilePath's directory, and shows the path in a toast. A failure to create the file
	 * reaches the outer catch and shows the failure toast.
	 */
	public boolean SaveImage() {
		try {
			long dateTaken = System.currentTimeMillis();
			String dirName = getFilePath();
			String fileName = dateTaken + ".jpg";

			File dir = new File(dirName, fileName);
			if (!dir.exists()) {
				dir.createNewFile();
			}

			Bitmap bitmap = Bitmap.createBitmap((int) (bgBitmapWidth * firstScale), (int) (bgBitmapHeight * firstScale),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			drawMainPallent(canvas, toSaveMatrix);

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dir);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				AppToast.toastShort(AnnotationWithZoneActivity.this, LanguageUtil.getText(
						AnnotationWithZoneActivity.this,
						"save_to")
						+ " " + dirName + LanguageUtil.getText(AnnotationWithZoneActivity.this, "outline_title") + LanguageUtil
						.getText(
								AnnotationWithZoneActivity.this, "success"));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			AppToast.toastShort(AnnotationWithZoneActivity.this,
					LanguageUtil.getText(AnnotationWithZoneActivity.this, "save_failure"));
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 获得保存图片的路径
	 *
	 * @return
	 */
	protected String getFilePath() {
		// Uses the external storage root when it is mounted, otherwise the app's files path, adds
		// the download folder name, and creates the directories.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		String getPath = null;
		if (sdDir != null) {
			getPath = sdDir.toString();
		}
		if (getPath == null) {
			new File(this.getFilesDir().getPath() + "EmobileDownLoad").mkdirs();
			getPath = this.getFilesDir().getPath() + "EmobileDownLoad";
		} else {
			getPath += "/EmobileDownLoad";
			new File(getPath).mkdirs();
		}

		return getPath;
	}

	/**
	 * 不可用的所有底部工具区按钮
	 *
	 */
	private void disableAllBottmoButtons() {

		// setAlpha needs API 11. Below it the buttons are only disabled, not dimmed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			writting_layout.setAlpha(0.5f);
			paintSize.setAlpha(0.5f);
			fontSize.setAlpha(0.5f);
			paintColor.setAlpha(0.5f);
			eraseButton.setAlpha(0.5f);
			paintUndo.setAlpha(0.5f);
			paintClear.setAlpha(0.5f);
		}
		writting_layout.setEnabled(false);
		writting.setEnabled(false);
		pen.setEnabled(false);
		zone.setEnabled(false);
		paintSize.setEnabled(false);
		fontSize.setEnabled(false);
		paintColor.setEnabled(false);
		eraseButton.setEnabled(false);
		paintUndo.setEnabled(false);
		paintClear.setEnabled(false);
	}

	/**
	 * 可用底部所有工具按钮
	 *
	 */
	private void enableAllBottmoButtons() {
		// Reverse of disableAllBottmoButtons; tools become tappable and fully opaque.
		writting_layout.setEnabled(true);
		writting.setEnabled(true);
		pen.setEnabled(true);
		zone.setEnabled(true);
		paintSize.setEnabled(true);
		fontSize.setEnabled(true);
		paintColor.setEnabled(true);
		eraseButton.setEnabled(true);
		paintUndo.setEnabled(true);
		paintClear.setEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			writting_layout.setAlpha(1f);
			paintSize.setAlpha(1f);
			fontSize.setAlpha(1f);
			paintColor.setAlpha(1f);
			eraseButton.setAlpha(1f);
			paintUndo.setAlpha(1f);
			paintClear.setAlpha(1f);
		}
	}

	/**
	 * Moves the zone down by one line of its own height when it still fits. Example: 100..170
	 * becomes 170..240.
	 */
	public void lineFeed() {
		float laseHeight;
		//判断向下是否可延长
		if (canLineFeed()) {
			laseHeight = zoneBottom - zoneTop;
			zoneTop = zoneBottom;
			zoneBottom += laseHeight;
		}
	}

	/**
	 * Space ends where the bottom pad begins. Example: palette 1600 and pad 400 give 1200; zone
	 * 100..170 needs 240, so it fits.
	 */
	public boolean canLineFeed() {
		float editAreaMaxHeight = paletteView.getHeight() - bottomFingerView.getHeight();
		float zoneCanVisibleHeight = zoneBottom - zoneTop;
		return ((zoneBottom + zoneCanVisibleHeight) <= editAreaMaxHeight);
	}

	/**
	 * 画板的触摸监听
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// In pan/zoom state a one-finger drag pans and a two-finger pinch zooms. Otherwise the
		// event goes to onMoveCursorTouch.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();

			if (isParentControl) {
				// Masking strips the pointer index, so second-finger down and up events match
				// their cases.
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// 拿出事件的前一个状态
						savedMatrix.set(matrix);
						start.set(event.getX(), event.getY());
						end.set(event.getX(), event.getY());
						mode = DRAG;// 搞清楚当前的操作
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						oldDist = spacing(event);
						// Pinches that start with fingers under 10 px apart are ignored, which
						// keeps the ratio away from a near-zero divisor.
						if (oldDist > 10f) {
							savedMatrix.set(matrix);
							midPoint(mid, event);
							mode = ZOOM;
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP://当有多个点离开屏幕
						// Bounds are refreshed at release, so edit-mode hit tests and coordinate
						// conversion match the new view.
						getLeftTopPosition();
						if (mode == ZOOM) {
							// Example: touchScalse 2 and a pinch from 150 to 300 px give newScale
							// 2, so touchScalse becomes 4.
							touchScalse *= newScale;
						}
						mode = NONE;
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == DRAG) {
							matrix.set(savedMatrix);
							// The offset comes from the gesture start and is applied to the saved
							// matrix, so the image follows the finger without drift.
							matrix.postTranslate((event.getX() - start.x), (event.getY() - start.y));
							deltaX += (event.getX() - start.x);
							deltaY += (event.getY() - start.y);
						} else if (mode == ZOOM) {
							float newDist = spacing(event);
							if (newDist > 10f) {
								matrix.set(savedMatrix);
								newScale = newDist / oldDist;
								matrix.postScale(newScale, newScale, mid.x, mid.y);// 缩放
							}
						}
						break;
				}
			} else {
				return onMoveCursorTouch(v, event);
			}

			return true;
		}

		// Edit-state touch handling: hand-write mode draws strokes, input mode places text, zone
		// mode drags the zone.
		private boolean onMoveCursorTouch(View v, MotionEvent event) {
			int action = event.getAction();

			if (editMode == HAND_WRITE_MODE) {
				editParent.removeAllViews();
				// A cancelled gesture leaves any in-progress stroke uncommitted.
				if (action == MotionEvent.ACTION_CANCEL)
					return false;
				final float x = event.getX();
				final float y = event.getY();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// A stroke starts only inside the image. Outside it curAction stays null
						// and the later move and up events are ignored.
						if (testTouchMainPallent(x, y)) {
							//手写输入支持突破区域输入
							//手写
							setCurAction(getRealX(x) / touchScalse,
									getRealY(y) / touchScalse);
							// A new stroke removes any actions beyond the visible index.
							clearSpareAction();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (curAction != null) {
							curAction.move(getRealX(x) / touchScalse,
									getRealY(y) / touchScalse);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (curAction != null) {
							curAction.move(getRealX(x) / touchScalse,
									getRealY(y) / touchScalse);

							// The stroke is committed on release with its final point and drawn as
							// part of the list from then on.
							actionList.add(curAction);
							currentPaintIndex++;
							curAction = null;
						}
						break;
				}
				return true;
			} else if (editMode == INPUT_MODE) {
				if (action == MotionEvent.ACTION_CANCEL)
					return false;
				final float x = event.getX();
				final float y = event.getY();
				if (action == MotionEvent.ACTION_DOWN) {
					// The first tap inside the image opens a 180 px wide field at the tap point.
					// The next tap anywhere commits its text and closes it.
					if (inputEditText == null && testTouchMainPallent(x, y)) {
						inputEditText = new EditText(AnnotationWithZoneActivity.this);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(180,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.leftMargin = (int) x;
						layoutParams.topMargin = (int) y;
						inputEditText.setLayoutParams(layoutParams);
						editParent.addView(inputEditText);
						inputEditText.requestFocus();
						editLocation[0] = x;
						editLocation[1] = y;
					} else if (inputEditText != null) {
						String sft_edt_contentString = inputEditText.getText().toString().trim();
						hideOrShowSoftInput(false, inputEditText);
						// Trimmed empty text is dropped. Otherwise it becomes MyText at the first
						// tap position, converted to image pixels.
						if (sft_edt_contentString.length() > 0) {
							MyText text = new MyText(getRealX(editLocation[0]) / touchScalse,
									getRealY(editLocation[1]) / touchScalse, curfontSize, currentColor,
									sft_edt_contentString);
							actionList.add(text);
							currentPaintIndex++;
						}
						editParent.removeAllViews();
						inputEditText = null;
					}
				}
				// Returns false even after handling the tap, so the event is not consumed here.
				return false;
			} else if (editMode == ZONE_MODE) {
				// Two or more fingers cancel any zone drag and are consumed.
				if (event.getPointerCount() > 1) {
					currInHandler = NONE_HANDLER_SELECTED;
					return true;
				}
				//单指触屏时，区域范围内时，判断上下左右中哪个模块选中,主要左侧收缩与右侧收缩
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						checkedHandler(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						moveHandler(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_UP:
						if (currInHandler == RIGHT_HANDLER_SELECTED) {
							// Releasing an edge below the minimum width pushes that same edge back
							// out. Example: zoneLeft 60 and zoneRight 280 give zoneRight 310.
							if ((zoneRight - zoneLeft) < MIN_ZONE_WIDTH_SIZE) {
								zoneRight = zoneLeft + MIN_ZONE_WIDTH_SIZE;
							}
						}
						if (currInHandler == LEFT_HANDLER_SELECTED) {
							if ((zoneRight - zoneLeft) < MIN_ZONE_WIDTH_SIZE) {
								zoneLeft = zoneRight - MIN_ZONE_WIDTH_SIZE;
							}
						}
						currInHandler = NONE_HANDLER_SELECTED;
						break;
				}
				return true;
			}
			return false;
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Height is progress plus 20 above zoneTop, so it is never less than 20. Example: top
			// 100 and progress 50 give bottom 170.
			zoneBottom = zoneTop + progress + 20;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Right and bottom screen edges of the displayed image, as last set by init or
	 * getLeftTopPosition.
	 */
	public float getBgBitmap_right() {
		return bgBitmap_right;
	}

	public float getBgBitmap_bottom() {
		return bgBitmap_bottom;
	}
}
