/*
 * Extends TextView so that its typeface can be chosen by an integer font index, either from the
 * fontIndex layout attribute while the view is built or later through setTypefaceByIndex and
 * setFontTypeface. Each index maps to one font file in the assets folder. The first request for an
 * index loads that file into a static field, and later requests from any instance or from the
 * static getTypefaceByIndex reuse that object. Asset failures surface as the unchecked
 * InvalidFontException, which names the file, while an index with no mapping leaves the current
 * typeface alone. Helpers for text size, a styled variant and a vertical gradient shader sit on
 * top of the same index lookup.
 */
package com.welberix.bentoapp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welberix.bentoapp.R;

/**
 * TextView whose typeface is picked by a font index, from the fontIndex XML attribute or at
 * runtime. Loaded typefaces are kept in static fields, so every instance and the static getter
 * share one copy per font file.
 */
public class CustomTypefaceText extends TextView {

    //RALEWAY FONT INDEX
    public final static int RALEWAY_EXTRA_LIGHT = 0;
    /**
     * Indices 0 to 10 each select exactly one font file; the Raleway set is split, with 0 to 2
     * here and 8 to 10 below, since 3 to 7 are taken by Roboto and Gothic.
     */
    public final static int RALEWAY_EXTRA_BOLD = 1;
    public final static int RALEWAY_MEDIUM = 2;

    public final static int RALEWAY_LIGHT = 8;
    public final static int RALEWAY_REGULAR=9;
    public final static int RALEWAY_MEDIUM_ITALIC=10;

    //ROBOTO FONT INDEX
    public final static int ROBOTO_BOLD_ITALIC=3;

    //GOHIC FONT INDEX
    public final static int GOTHIC=4;
    public final static int GOTHIC_BOLD=5;
    public final static int GOTHIC_BOLD_ITALIC=6;
    public final static int GOTHIC_ITALIC=7;

    //INDEX
    public final static int NORMAL=0;
    public final static int BOLD=1;
    public final static int ITALIC=2;
    public final static int BOLD_ITALIC=3;

    //TYPEFACE
    private static Typeface typefaceRalewayExtraLight;
    /**
     * Each cache field stays null until its index is first requested and is never reset
     * afterwards, so later requests skip the asset read.
     */
    private static Typeface typefaceRalewayLight;
    private static Typeface typefaceRalewayRegular;
    private static Typeface typefaceRalewayExtraBold;
    private static Typeface typefaceRalewayMedium;
    private static Typeface typefaceRalewayMediumItalic;
    private static Typeface typefaceRobotoBoldItalic;
    private static Typeface typefaceGothic;
    private static Typeface typefaceGothicBold;
    private static Typeface typefaceGothicBoldItalic;
    private static Typeface typefaceGothicItalic;


    /**
     * Instances created in code read no attributes, so they keep TextView's default typeface until
     * setTypefaceByIndex or setFontTypeface is called.
     */
    public CustomTypefaceText(Context context) {
        super(context);
    }

    /**
     * Used by layout inflation; a font asset that fails to load throws InvalidFontException out of
     * this constructor, so inflating the layout fails.
     */
    public CustomTypefaceText(Context context, AttributeSet attrs)
            throws InvalidFontException{
        super(context, attrs);
        // The TypedArray is recycled inside init, so it must not be used after that call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customTypefaceText);
        init(a, attrs);
    }

    public CustomTypefaceText(Context context, AttributeSet attrs, int defStyle)
            throws InvalidFontException {
        super(context, attrs, defStyle);
        // defStyle lets a theme attribute supply fontIndex when the layout leaves it out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customTypefaceText, defStyle, -1);
        init(a, attrs);
    }

    private void init(TypedArray typedArray, AttributeSet attrs) throws InvalidFontException {
        // When the attribute is absent the result is -1, which matches no case, so the default
        // typeface is kept.
        int fontIndex = typedArray.getInt(R.styleable.customTypefaceText_fontIndex, -1);
        // In the layout editor the asset fonts are skipped, so the preview shows the default
        // typeface, yet the attribute is still read and the array still recycled.
        if (!isInEditMode()) {
            setTypefaceByIndex(fontIndex);
        }
        // Recycling comes after the read because the array's values may not be used once it is
        // returned to the framework.
        typedArray.recycle();
    }

    /**
     * Maps the index to an asset file name, loads that file into its static cache on first use and
     * applies the cached Typeface. Example: index 5 names GOTHICB.ttf; the first call creates it
     * from assets and stores it in typefaceGothicBold, and any later call with 5 applies that same
     * object without touching the assets.
     */
    public void setTypefaceByIndex(int typefaceIndex)
            throws InvalidFontException{
        String customFont = null;
        Typeface newTypeface = null;
        AssetManager aManager = getResources().getAssets();
        try {
            // An index with no case, such as the -1 from init or 11, falls through with
            // newTypeface still null.
            switch (typefaceIndex) {
                case RALEWAY_EXTRA_LIGHT:{
                    customFont = "raleway_extra_light.ttf";
                    // Lazy load: only the first request for this index reads the asset, and the
                    // shared field then serves every instance and getTypefaceByIndex.
                    if(typefaceRalewayExtraLight==null){
                        typefaceRalewayExtraLight = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayExtraLight;
                    break;
                }

                case RALEWAY_EXTRA_BOLD:{
                    customFont = "raleway_extra_bold.ttf";
                    if(typefaceRalewayExtraBold==null){
                        typefaceRalewayExtraBold = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayExtraBold;
                    break;
                }

                case RALEWAY_MEDIUM:{
                    customFont = "raleway_medium.ttf";
                    if(typefaceRalewayMedium==null){
                        typefaceRalewayMedium = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayMedium;
                    break;
                }

                case ROBOTO_BOLD_ITALIC:{
                    customFont = "Roboto-BoldItalic.ttf";
                    if(typefaceRobotoBoldItalic==null){
                        typefaceRobotoBoldItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRobotoBoldItalic;
                    break;
                }
                case GOTHIC:{
                    customFont = "GOTHIC.ttf";
                    if(typefaceGothic==null){
                        typefaceGothic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothic;
                    break;
                }case GOTHIC_BOLD:{
                    customFont = "GOTHICB.ttf";
                    if(typefaceGothicBold==null){
                        typefaceGothicBold = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothicBold;
                    break;
                }case GOTHIC_BOLD_ITALIC:{
                    customFont = "GOTHICBI.ttf";
                    if(typefaceGothicBoldItalic==null){
                        typefaceGothicBoldItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothicBoldItalic;
                    break;
                }case GOTHIC_ITALIC:{
                    customFont = "GOTHICI.ttf";
                    if(typefaceGothicItalic==null){
                        typefaceGothicItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothicItalic;
                    break;
                }
                case RALEWAY_LIGHT:{
                    customFont = "raleway_light.ttf";
                    if(typefaceRalewayLight==null){
                        typefaceRalewayLight = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayLight;
                    break;
                }
                case RALEWAY_REGULAR:{
                    customFont = "raleway_regular.ttf";
                    if(typefaceRalewayRegular==null){
                        typefaceRalewayRegular = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayRegular;
                    break;
                }
                case RALEWAY_MEDIUM_ITALIC:{
                    customFont = "Raleway-MediumItalic.ttf";
                    if(typefaceRalewayMediumItalic==null){
                        typefaceRalewayMediumItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayMediumItalic;
                    break;
                }
            }
        }catch (NullPointerException nne){
            // A NullPointerException is only printed; newTypeface is then still null, so the view
            // keeps its typeface and the caller sees no exception.
            nne.printStackTrace();
        }catch (Exception e){
            // customFont is assigned before createFromAsset, so the message names the file whose
            // load failed.
            throw new InvalidFontException(customFont + " file not found in assest folder");
        }
        // Only a resolved typeface is applied; a null result leaves whatever typeface the view
        // already had.
        if(newTypeface!=null){
            setTypeface(newTypeface);
        }


    }

    /**
     * function to get CustomTypeface on base of Index
     * @param typefaceIndex one of the font index constants
     * @return Typeface custom Typeface on base of index
     * @throws InvalidFontException
     */
    public static Typeface getTypefaceByIndex(Activity activity, int typefaceIndex)
            throws InvalidFontException{
        // Same index mapping and shared cache as setTypefaceByIndex, but it reads the activity's
        // assets and returns the typeface instead of applying it, so it also fills the cache for
        // views created later.
        String customFont = null;
        Typeface newTypeface = null;
        // This call sits outside the try, so a null activity throws here instead of being caught
        // below.
        AssetManager aManager = activity.getResources().getAssets();
        try {
            switch (typefaceIndex) {
                case RALEWAY_EXTRA_LIGHT:{
                    customFont = "raleway_extra_light.ttf";
                    if(typefaceRalewayExtraLight==null){
                        typefaceRalewayExtraLight = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayExtraLight;
                    break;
                }

                case RALEWAY_EXTRA_BOLD:{
                    customFont = "raleway_extra_bold.ttf";
                    if(typefaceRalewayExtraBold==null){
                        typefaceRalewayExtraBold = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayExtraBold;
                    break;
                }

                case RALEWAY_MEDIUM:{
                    customFont = "raleway_medium.ttf";
                    if(typefaceRalewayMedium==null){
                        typefaceRalewayMedium = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayMedium;
                    break;
                }

                case ROBOTO_BOLD_ITALIC:{
                    customFont = "Roboto-BoldItalic.ttf";
                    if(typefaceRobotoBoldItalic==null){
                        typefaceRobotoBoldItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRobotoBoldItalic;
                    break;
                }
                case GOTHIC:{
                    customFont = "GOTHIC.ttf";
                    if(typefaceGothic==null){
                        typefaceGothic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothic;
                    break;
                }case GOTHIC_BOLD:{
                    customFont = "GOTHICB.ttf";
                    if(typefaceGothicBold==null){
                        typefaceGothicBold = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothicBold;
                    break;
                }case GOTHIC_BOLD_ITALIC:{
                    customFont = "GOTHICBI.ttf";
                    if(typefaceGothicBoldItalic==null){
                        typefaceGothicBoldItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothicBoldItalic;
                    break;
                }case GOTHIC_ITALIC:{
                    customFont = "GOTHICI.ttf";
                    if(typefaceGothicItalic==null){
                        typefaceGothicItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceGothicItalic;
                    break;
                }
                case RALEWAY_LIGHT:{
                    customFont = "raleway_light.ttf";
                    if(typefaceRalewayLight==null){
                        typefaceRalewayLight = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayLight;
                    break;
                }
                case RALEWAY_REGULAR:{
                    customFont = "raleway_regular.ttf";
                    if(typefaceRalewayRegular==null){
                        typefaceRalewayRegular = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayRegular;
                    break;
                }
                case RALEWAY_MEDIUM_ITALIC:{
                    customFont = "Raleway-MediumItalic.ttf";
                    if(typefaceRalewayMediumItalic==null){
                        typefaceRalewayMediumItalic = Typeface.createFromAsset(aManager, customFont);
                    }
                    newTypeface = typefaceRalewayMediumItalic;
                    break;
                }
            }
        }catch (NullPointerException nne){
            // As in setTypefaceByIndex, a NullPointerException is only printed and the method
            // returns null.
            nne.printStackTrace();
        }catch (Exception e){
            throw new InvalidFontException(customFont + " file not found in assest folder");
        }
        // Null for any index without a case, so callers passing this on should expect null.
        return newTypeface;
    }


    /**
     * functio to set the custom typeface to text
     * @param typeface one of the font index constants
     */
    public void setFontTypeface(int typeface){
        // InvalidFontException is unchecked, so this wrapper declares nothing but can still throw
        // it.
        setTypefaceByIndex(typeface);
    }

    /**
     * functio to set the custom typeface to text in the given style
     * @param typeface one of the font index constants
     */
    public void setFontTypeface(int typeface, int typefaceStyle){
        // The index is applied first so that getTypeface() on the next line returns the new font,
        // or the unchanged one for an unmatched index.
        setTypefaceByIndex(typeface);
        // TextView derives a variant of that typeface in the requested style and fakes bold or
        // slant when the font file lacks it; for example, GOTHIC with ITALIC (2) draws Gothic
        // slanted.
        setTypeface(getTypeface(), typefaceStyle);
    }

    /**
     * fuctio to set the size to text
     */
    public void setFontSize(int fontSize){
        // setTextSize(float) reads the value in scaled pixels, so 14 means 14sp and follows the
        // user's font-scale setting.
        this.setTextSize(fontSize);
    }

    /**
     * Function to apply Multiple Linear Gradient Shadow on TextView
     * @param colorGradientArray Color Gradient Array
     * @param positionGradientArray Color Position Gradient Array
     */
    public void setGradientShadow( int[] colorGradientArray,float[] positionGradientArray){
        // The gradient runs top to bottom over the first 100 pixels of the view, and CLAMP repeats
        // the last color below y=100, so taller text ends in a flat band. Positions may be null
        // for even spacing; otherwise each color needs one position.
        Shader textShader=new LinearGradient(0, 0, 0, 100,
                colorGradientArray, positionGradientArray, Shader.TileMode.CLAMP);
        // The shader stays on this view's paint for all later text drawing until another shader
        // replaces it.
        getPaint().setShader(textShader);
    }
}
