/*
 * Gives a RadioButton the same index-driven font loading as the EditText widget, with its own set
 * of static caches, so each font file is loaded once for this class. Constructors that take
 * attributes read fontIndex and hand it to setTypefaceByIndex. That method resolves the index to
 * an asset file, fills the cache field on first use and applies the typeface. The public setters
 * reuse that path, can add a style on top, change the text size or set a gradient shader on the
 * paint.
 */
package com.welberix.bentoapp.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.welberix.bentoapp.R;

/**
 * RadioButton whose typeface is chosen by an integer index, either from the fontIndex attribute of the
 * customTypefaceText styleable or through setFontTypeface, using font files in the assets folder.
 */
public class CustomTypefaceRadioButton extends RadioButton {

	/**
	 * Font indexes understood by setTypefaceByIndex and the fontIndex attribute. Values outside
	 * 0..7 are ignored.
	 */
	public static final int RALEWAY_EXTRA_LIGHT = 0;
	public static final int RALEWAY_EXTRA_BOLD = 1;
	public static final int RALEWAY_MEDIUM = 2;
	public static final int ROBOTO_BOLD_ITALIC = 3;
	public static final int GOTHIC = 4;
	public static final int GOTHIC_BOLD = 5;
	public static final int GOTHIC_BOLD_ITALIC = 6;
	public static final int GOTHIC_ITALIC = 7;

	/**
	 * Styles for setFontTypeface(int, int), mirroring the Typeface constants.
	 */
	public static final int NORMAL = Typeface.NORMAL;
	public static final int BOLD = Typeface.BOLD;
	public static final int ITALIC = Typeface.ITALIC;
	public static final int BOLD_ITALIC = Typeface.BOLD_ITALIC;

	// Loaded from assets on first use and shared by all instances
	private static Typeface typefaceRobotoBold;
	/**
	 * The names don't describe the stored fonts: index 0 fills typefaceRobotoBold with
	 * raleway_extra_light.ttf, and index 1 fills this field with raleway_extra_bold.ttf.
	 */
	private static Typeface typefaceRobotoRegular;
	private static Typeface typefaceRobotoBoldItalic;
	private static Typeface typefaceRobotoBoldCondensed;
	private static Typeface typefaceGothic;
	private static Typeface typefaceGothicBold;
	private static Typeface typefaceGothicBoldItalic;
	private static Typeface typefaceGothicItalic;

	/**
	 * Applies no font, so the button shows the default typeface until setFontTypeface is called.
	 */
	public CustomTypefaceRadioButton(Context context) {
		super(context);
	}

	public CustomTypefaceRadioButton(Context context, AttributeSet attrs)
            throws InvalidFontException {
		super(context, attrs);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customTypefaceText);
		init(typedArray, attrs);
	}

	public CustomTypefaceRadioButton(Context context, AttributeSet attrs, int defStyle)
            throws InvalidFontException {
		super(context, attrs, defStyle);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customTypefaceText, defStyle, -1);
		init(typedArray, attrs);
	}

	private void init(final TypedArray typedArray, final AttributeSet attrs) throws InvalidFontException {
		// -1 when the attribute is unset, which matches no font index.
		final int typefaceIndex = typedArray.getInt(R.styleable.customTypefaceText_fontIndex, -1);
		// Not run in the layout editor (isInEditMode), so previews keep the default font.
		// Recycling still happens afterwards.
		if (!isInEditMode())
			setTypefaceByIndex(typefaceIndex);
		typedArray.recycle();
	}

	/**
	 * Switches on the index to choose a file and loads it only if its cache field is still null.
	 * For example, index 2 loads raleway_medium.ttf once into typefaceRobotoBoldCondensed, and
	 * each later call with 2 reuses it. An unknown index falls through every case and tf stays
	 * null.
	 */
	private void setTypefaceByIndex(final int typefaceIndex) throws InvalidFontException {
		Typeface tf = null;
        // Set inside each case before loading, so the catch below can report which file failed.
        String fontFileName = null;
		AssetManager assetManager = getResources().getAssets();
        try {
            switch (typefaceIndex) {

                case RALEWAY_EXTRA_LIGHT:
                    fontFileName = "raleway_extra_light.ttf";
                    if (typefaceRobotoBold == null) {
                        typefaceRobotoBold = Typeface.createFromAsset(assetManager, fontFileName);
                    }
                    tf = typefaceRobotoBold;
                    break;

                case RALEWAY_EXTRA_BOLD:
                    fontFileName = "raleway_extra_bold.ttf";
                    if (typefaceRobotoRegular == null) {
                        typefaceRobotoRegular = Typeface.createFromAsset(assetManager, fontFileName);

                    }
                    tf = typefaceRobotoRegular;
                    break;

                case RALEWAY_MEDIUM:
                    fontFileName = "raleway_medium.ttf";
                    if (typefaceRobotoBoldCondensed == null) {
                        typefaceRobotoBoldCondensed = Typeface.createFromAsset(assetManager, fontFileName);

                    }
                    tf = typefaceRobotoBoldCondensed;
                    break;

                case ROBOTO_BOLD_ITALIC:
                    fontFileName = "Roboto-BoldItalic.ttf";
                    if (typefaceRobotoBoldItalic == null) {
                        typefaceRobotoBoldItalic = Typeface.createFromAsset(assetManager, fontFileName);
                    }
                    tf = typefaceRobotoBoldItalic;
                    break;

                case GOTHIC:
                    fontFileName = "GOTHIC.ttf";
                    if (typefaceGothic == null) {
                        typefaceGothic = Typeface.createFromAsset(assetManager, fontFileName);
                    }
                    tf = typefaceGothic;
                    break;

                case GOTHIC_BOLD:
                    fontFileName = "GOTHICB.ttf";
                    if (typefaceGothicBold == null) {
                        typefaceGothicBold = Typeface.createFromAsset(assetManager, fontFileName);
                    }
                    tf = typefaceGothicBold;
                    break;

                case GOTHIC_BOLD_ITALIC:
                    fontFileName = "GOTHICBI.ttf";
                    if (typefaceGothicBoldItalic == null) {
                        typefaceGothicBoldItalic = Typeface.createFromAsset(assetManager, fontFileName);
                    }
                    tf = typefaceGothicBoldItalic;
                    break;

                case GOTHIC_ITALIC:
                    fontFileName = "GOTHICI.ttf";
                    if (typefaceGothicItalic == null) {
                        typefaceGothicItalic = Typeface.createFromAsset(assetManager, fontFileName);
                    }
                    tf = typefaceGothicItalic;
                    break;
            }
        } catch (NullPointerException e) {
            // NullPointerException is logged and swallowed, so the method carries on to the tf
            // check.
            e.printStackTrace();
        } catch (Exception e) {
            // Other loading errors become InvalidFontException naming the file. The cache field
            // stays null, so the next request retries the load.
            throw new InvalidFontException(fontFileName + " file not found in assest folder");
        }
		// Only a resolved typeface is applied. Otherwise the button keeps its current one.
		if (tf != null)
			setTypeface(tf);
	}

	/**
	 * Callers aren't forced to catch InvalidFontException, as it is unchecked, but it can still be
	 * thrown from here.
	 */
	public void setFontTypeface(int typeface) {
		setTypefaceByIndex(typeface);
	}

    public void setFontTypeface(int typeface, int typefaceStyle){
        setTypefaceByIndex(typeface);
        // Restyles the current typeface, so if the index matched nothing the style is put on the
        // earlier font. For example, (GOTHIC_ITALIC, BOLD) loads GOTHICI.ttf and then asks for
        // bold.
        setTypeface(getTypeface(), typefaceStyle);
    }

    public void setFontSize(int textSize) {
        // The int is promoted to the float overload, which treats the size as sp.
        setTextSize(textSize);

    }

    public void setGradientShadow(int[] colorArray, float[] positions){
        // Vertical gradient fixed from y=0 to y=100 pixels. CLAMP extends the end colors beyond
        // that range, and positions must be null or match colorArray in length.
        Shader textShader=new LinearGradient(0, 0, 0, 100,
                colorArray, positions, Shader.TileMode.CLAMP);
        // The shader stays on this view's paint for every later text draw until it is replaced.
        getPaint().setShader(textShader);

    }
}
