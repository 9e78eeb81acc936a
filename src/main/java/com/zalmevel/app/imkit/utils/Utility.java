/*
 * Static helpers for an IM screen: finding an Activity from a Context, saving bitmaps, reading
 * screen metrics, converting server user data into UserInfo, cancelling a message's pending upload
 * calls, and turning styled editor text into a list of FullRichTxt segments. The rich-text path
 * starts at reqRichTxtDatas, which walks the Spannable from left to right. At each position,
 * getAtURLSpan decides whether the character starts an at or URL span. Otherwise
 * getSameTxtPosition finds where a run of uniform style ends. getSpanLoaction then converts each
 * range into text, image or attribute entries on a shared result list, and appends any at targets
 * it finds to the caller's atTargets list, while getUnAlphaColor formats span colors for those
 * attributes.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.richText.spans.BoldSpan;
import com.zalmevel.app.imkit.richText.spans.ImageSpan;
import com.zalmevel.app.imkit.richText.spans.ItalicSpan;
import com.zalmevel.app.imkit.widget.MessageEditText.AtSpan;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.UploadConstant;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.bean.user.CommonAvatarData;
import com.zalmevel.app.util.bean.user.CommonUserData;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
	
	/**
	 * Unwraps only one level of ContextWrapper, so a wrapper around another wrapper, a
	 * non-Activity base or a null context all yield null.
	 */
	public static Activity getActivity(Context context) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper) context).getBaseContext();
			if (baseContext instanceof Activity) {
				return (Activity) baseContext;
			}
		}
		return null;
	}

    /**
     * Applies the slide-in / slide-out transition to the activity behind the context.
     */
    public static void animateActivityInOut(Context context) {
        Activity activity = getActivity(context);
        // Does nothing when no Activity can be found from the context.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }
    
    /**
     * Writes the bitmap as JPEG at quality 100, replacing the file's contents. Open and write
     * failures are printed and swallowed, so the caller gets no signal of failure, and the stream
     * is closed in finally either way.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File filePath) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fileOutputStream);
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * Strips leading and trailing characters at or below the space code (spaces, tabs, newlines
     * and other control characters) while keeping spans. For two spaces, then "hi", then a
     * newline, st becomes 2 and len becomes 4, giving "hi". If nothing is trimmed, the same
     * instance is returned.
     */
    public static SpannableString trim(SpannableString spannableString) {

        int len = spannableString.length();
        int st = 0;

        while ((st < len) && (spannableString.charAt(st) <= ' ')) {
            st++;
        }
        // The st < len guard keeps this loop from passing the first one, so an all-blank input
        // gives an empty result.
        while ((st < len) && (spannableString.charAt(len - 1) <= ' ')) {
            len--;
        }

        return ((st > 0) || (len < spannableString.length())) ? (SpannableString) spannableString.subSequence(st, len) : spannableString;

    }
    
    /**
     * Requires the whole string to match Patterns.WEB_URL, not merely to contain a URL.
     */
    public static boolean isHttpUrl(String url) {
		Pattern p = Patterns.WEB_URL;
		Matcher m = p.matcher(url);
		if (m.matches())
			return true;
		return false;
	}
    
    /**
     * Both screen-size helpers read the default display's metrics, in pixels.
     */
    public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
    
    public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Builds a solid block 2 by 10 pixels in the given color.
	 */
	public static GradientDrawable getTextCursorDrawable(Context context, int color){
        GradientDrawable mDrawable = new GradientDrawable();
        mDrawable.setColor(color);
        mDrawable.setSize(2, 10);
        return mDrawable;
    }
    
    /**
     * True only when the nested message and its MsgO exist and Tf equals "1" or "3"; any null
     * along that chain gives false.
     */
    public static boolean isDingMessage(UIMessage message) {
    	if (message != null && message.message != null 
    			&& message.message.getMsgO() != null 
    			&& !TextUtils.isEmpty(message.message.getMsgO().getTf()) 
    			&& ("1".equals(message.message.getMsgO().getTf()) || ("3".equals(message.message.getMsgO().getTf())))) {
			return true;
		}
    	return false;
    }

	/**
	 * userData must not be null; only its avatar is optional, and without one the UserInfo gets a
	 * null AvatarInfo.
	 */
	public static UserInfo transformUserData(CommonUserData userData) {
		AvatarInfo avatarInfo = null;
		CommonAvatarData avatarData = userData.getAvatar();
		if (avatarData != null) {
			avatarInfo = new AvatarInfo();
			if (!TextUtils.isEmpty(avatarData.getPath())) {
				// The stored path is expanded to a full photo URL before it is parsed.
				avatarInfo.avatar = Uri.parse(NewAPIConst.getPhotoUrl(avatarData.getPath()));
			}
			avatarInfo.name = avatarData.getShowName();
			if (!TextUtils.isEmpty(avatarData.getShowColor())) {
				// Color.parseColor throws on an unrecognised color string; the error is printed
				// and the color keeps its default.
				try {
					avatarInfo.color = Color.parseColor(avatarData.getShowColor());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		User user = new User(userData.getImCid(), userData.getId());
		UserInfo userInfo = new UserInfo(user, userData.getName(), avatarInfo);
		userInfo.setWorkState(userData.getWorkstate());
		userInfo.setGender(userData.getGender());
		userInfo.setPinyin(userData.getPinyin());
		userInfo.setDepartment(userData.getDepartment());
		userInfo.setPosition(userData.getPosition());
		userInfo.setTeam(userData.getTeam());
		userInfo.setSend(userData.getSend());
		// Stamps the time of conversion on the record.
		userInfo.setUpdate_temp(System.currentTimeMillis());
		return userInfo;
	}

	/**
	 * Returns null for empty text, otherwise segments in text order. Each pass consumes either one
	 * at span range, whose length comes from getAtURLSpan, or one uniform style run ending at the
	 * index returned by getSameTxtPosition. Both branches advance currentPosition by at least one,
	 * so the loop ends.
	 */
	public static List<FullRichTxt> reqRichTxtDatas(Spannable spanStr, List<AtTarget> atTargets) {
		
		int spanLength = spanStr.length();
		if (spanLength == 0 )
			return null;
		
		List<FullRichTxt> richTxtList = new ArrayList<FullRichTxt>();
		int currentPosition = 0;
		while (currentPosition < spanLength) {
			String at = getAtURLSpan(spanStr, currentPosition);
			if (!TextUtils.isEmpty(at)) {
				getSpanLoaction(true, richTxtList, spanStr, currentPosition, currentPosition + at.length(), atTargets);
				currentPosition += at.length();
			} else {
				int end = getSameTxtPosition(spanStr, currentPosition);
				// getSameTxtPosition returns an inclusive last index, so end + 1 is the exclusive
				// end of the range.
				getSpanLoaction(false, richTxtList, spanStr, currentPosition, end + 1, atTargets);
				currentPosition = end + 1;
			}
		}
		return richTxtList;
	}
	
	/**
	 * Returns the inclusive index of the last character that shares the starting character's
	 * style: the same bold, italic, underline and strikethrough flags and the same colors. An
	 * image, at or URL span ends the run, and at the start it returns currentPosition itself.
	 * Example: bold "ab" followed by plain "c", starting at 0, moves to 1, then finds no spans at
	 * 2 and returns 1.
	 */
	public static int getSameTxtPosition(Spannable spanStr,
			int currentPosition) {
		int i = currentPosition;
		int j = i + 1;

		CharacterStyle[] strSpans = spanStr.getSpans(i, i,
				CharacterStyle.class);
		boolean isBold = false;
		boolean isItalic = false;
		boolean isUnderline = false;
		boolean isDeline = false;
		int foreColor = 0;
		int backgroundColor = 0;
		// A run that starts unstyled continues only over unstyled characters; the first styled
		// character ends it.
		boolean isStartNoStyle = false;
		
		if (strSpans.length == 0) {
			isStartNoStyle = true;
		} else {
			for (CharacterStyle span : strSpans) {
				if (span instanceof ImageSpan || span instanceof AtSpan || span instanceof URLSpan) {
					return currentPosition;
				}
				
				if (span instanceof BoldSpan) {
					isBold = true;
				} else if (span instanceof ItalicSpan) {
					isItalic = true;
				} else if (span instanceof UnderlineSpan) {
					isUnderline = true;
				} else if (span instanceof StrikethroughSpan) {
					isDeline = true;
				} else if (span instanceof ForegroundColorSpan) {
					foreColor = ((ForegroundColorSpan) span)
							.getForegroundColor();
				} else if (span instanceof BackgroundColorSpan) {
					backgroundColor = ((BackgroundColorSpan) span)
							.getBackgroundColor();
				} 
			}
		}
		while (j < spanStr.length()) {
			CharacterStyle[] styleSpans = spanStr.getSpans(j, j + 1,
					CharacterStyle.class);
			if (styleSpans.length == 0) {
				if (isStartNoStyle) {
					i++;
					j++;
					continue;
				} else {
					return i;
				}
			} else {
				if (isStartNoStyle) {
					return i;
				}
				
				boolean bold = false;
				boolean italic = false;
				boolean underline = false;
				boolean deline = false;
				int fstyleColor = 0;
				int bstyleColor = 0;
				
				for (CharacterStyle span : styleSpans) {
					if (span instanceof ImageSpan
							|| span instanceof AtSpan
							|| span instanceof URLSpan) {
						return i;
					}
					if (span instanceof BoldSpan) {
						bold = true;
					} else if (span instanceof ItalicSpan) {
						italic = true;
					} else if (span instanceof UnderlineSpan) {
						underline = true;
					} else if (span instanceof StrikethroughSpan) {
						deline = true;
					} else if (span instanceof ForegroundColorSpan) {
						fstyleColor = ((ForegroundColorSpan) span)
								.getForegroundColor();
					} else if (span instanceof BackgroundColorSpan) {
						bstyleColor = ((BackgroundColorSpan) span)
								.getBackgroundColor();
					} 
				}
				
				// Any difference in flags or colors ends the run before j.
				if (isBold != bold || isItalic != italic
						|| isUnderline != underline || isDeline != deline
						|| foreColor != fstyleColor
						|| backgroundColor != bstyleColor) {
					return i;
				}
				i++;
				j++;
				continue;
			}
		}
		return i;
	}
	
	/**
	 * When the character at currentPosition carries a URL or at span, returns that character
	 * followed by the target name and a space; otherwise returns null. If several such spans cover
	 * it, the last one wins. Example: a target name of three letters gives a five-character
	 * string, which reqRichTxtDatas uses to skip the span text, so that text must have exactly
	 * this length for later ranges to line up.
	 */
	public static String getAtURLSpan(Spannable spanStr, int currentPosition) {
		int i = currentPosition;
		int j = i + 1;

		CharacterStyle[] strSpans = spanStr.getSpans(i, j,
				CharacterStyle.class);

		if (strSpans.length == 0) {
			return null;
		}

		CharSequence sequence = spanStr.subSequence(i, j);
		String onlyAt = null;
		for (CharacterStyle span : strSpans) {
			if (span instanceof URLSpan || span instanceof AtSpan) {
				
				String cid = null;
				String id = null;
				String name = null;
				if (span instanceof URLSpan) {
					String url = ((URLSpan) span).getURL();
					// The URL text must hold cid, id and name as its first three comma-separated
					// parts.
					String[] urls = url.split(",");
					cid = urls[0];
					id = urls[1];
					name = urls[2];
				} else if (span instanceof AtSpan) {
					cid = ((AtSpan) span).atTarget.cid;
					id = ((AtSpan) span).atTarget.id;
					name = ((AtSpan) span).atTarget.name;
				}
				
				AtTarget atTarget = null;
				
				// This exact cid and id pair is replaced by AtTarget.getAtAllTarget(); any other
				// pair builds a per-user target.
				if (cid.equals("10000") && id.equals("88")) {
					atTarget = AtTarget.getAtAllTarget();
				} else {
					atTarget = AtTarget.getAtUserTarget(cid, id, name);
				}
				// The name comes from the built target, so in the all-target case the target's own
				// name is used rather than the one stored in the span.
				onlyAt = sequence + atTarget.name + " ";
			}
		}
		return onlyAt;
	}
	
	/**
	 * Converts the range from start to the exclusive end (named currentPosition) into entries
	 * appended to richTxtList: plain text, images, or styled text. At and URL spans add their
	 * targets to atTargets. Style spans set attribute flags only when isOnlyAtSpan is false, so at
	 * ranges normally carry no attributes.
	 */
	public static void getSpanLoaction(boolean isOnlyAtSpan, List<FullRichTxt> richTxtList, Spannable spanStr, int start, int currentPosition, List<AtTarget> atTargets) {
		// Collect the styles shared by the range into one attribute set
		TxtAttri defAttri = null;
		// An end of 0 narrows the range to the single character at start, and begins with an empty
		// attribute set even for at ranges.
		if (currentPosition == 0) {
			defAttri = new TxtAttri();
			currentPosition = start + 1;
		}
		
		CharacterStyle[] strSpans = spanStr.getSpans(start, currentPosition, CharacterStyle.class);
		CharSequence stringValue = spanStr.subSequence(start, currentPosition);

		// The line break right after an image is already sent as the "\n" entry added with it.
		if (start > 0 && "\n".equals(stringValue.toString())
				&& spanStr.getSpans(start - 1, start, ImageSpan.class).length > 0)
			return;

		// When the range ends one before the string's last index, a range holding only a newline
		// is dropped, and trailing newlines are cut from any other range.
		if (currentPosition == (spanStr.toString().length() - 1)) {
			if (stringValue.toString().equals("\n"))
				return;
			while (stringValue.toString().endsWith("\n")) {
				// Each pass removes one trailing newline.
				stringValue = stringValue.toString()
						.substring(0, stringValue.toString().length() - 1);
			}
		}

		RangeTxt rTxt = new RangeTxt();
		FullRichTxt fullRichTxt = new FullRichTxt();
		rTxt.setTxt(stringValue.toString());
		
		// Text with no spans is added without attributes.
		if (strSpans.length == 0) {
			fullRichTxt.rTxt = rTxt;
			richTxtList.add(fullRichTxt);
			return;
		}
		
		boolean hasImage = false;
		for (CharacterStyle span : strSpans) {
			if (span instanceof ImageSpan) {
				boolean isExist = false;
				// Images with a non-empty media id are matched across the whole list, so an image
				// covered by several ranges is added once.
				for (FullRichTxt item : richTxtList) {
					if (item.rImg != null && !TextUtils.isEmpty(item.rImg.getMediaid()) && item.rImg.getMediaid().equals(((com.zalmevel.app.imkit.richText.spans.ImageSpan) span).getMediaId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					RangeImg rImg = new RangeImg();
					String filePath = ((com.zalmevel.app.imkit.richText.spans.ImageSpan) span).getPath();
					Rect rect = ((com.zalmevel.app.imkit.richText.spans.ImageSpan) span).getDrawable().getBounds();
					rImg.setPath(filePath);
					// The length is the image file's size in bytes, as a string; the width and
					// height come from the drawable's bounds.
					rImg.setLength("" + (new File(filePath)).length());
					rImg.setMediaid(((com.zalmevel.app.imkit.richText.spans.ImageSpan) span).getMediaId());
					rImg.setH("" + rect.height());
					rImg.setW("" + rect.width());
					fullRichTxt.rImg = rImg;
					richTxtList.add(fullRichTxt);
					
					// Each new image is followed by its own newline text entry; the check above
					// skips the newline that follows the image in the source text.
					FullRichTxt mFullRichTxt2 = new FullRichTxt();
					mFullRichTxt2.rTxt = new RangeTxt();
					mFullRichTxt2.rTxt.setTxt("\n");
					richTxtList.add(mFullRichTxt2);
				}
				// A range containing an image yields no text entry of its own, even when no new
				// image was added.
				hasImage = true;
			} else if (span instanceof URLSpan) {
				if (atTargets != null) {
					String url = ((URLSpan) span).getURL();
					String[] urls = url.split(",");
					String cid = urls[0];
					String id = urls[1];
					String name = urls[2];
					
					AtTarget atTarget = null;
					if (cid.equals("10000") && id.equals("88")) {
						atTarget = AtTarget.getAtAllTarget();
					} else {
						atTarget = AtTarget.getAtUserTarget(cid, id, name);
					}
					atTargets.add(atTarget);
				}
			} else if (span instanceof AtSpan) {
				if (atTargets != null) {
					atTargets.add(((AtSpan) span).atTarget);
				}
			} else {
			    if (defAttri == null && !isOnlyAtSpan) {
                    defAttri = new TxtAttri();
                }
				if (defAttri != null) {
					if (span instanceof BoldSpan) {
						defAttri.bd = "1";
					} else if (span instanceof ItalicSpan) {
						defAttri.xt = "1";
					} else if (span instanceof UnderlineSpan) {
						defAttri.ul = "1";
					} else if (span instanceof StrikethroughSpan) {
						defAttri.dl = "1";
					} else if (span instanceof ForegroundColorSpan) {
						// The foreground color goes to tbg and the background color to bg, each as
						// six-digit hex, or null for opaque white.
						defAttri.tbg = getUnAlphaColor(((ForegroundColorSpan) span)
								.getForegroundColor());
					} else if (span instanceof BackgroundColorSpan) {
						defAttri.bg = getUnAlphaColor(((BackgroundColorSpan) span)
								.getBackgroundColor());
					} 
				}
			}
		}
		
		if (!hasImage) {
			rTxt.setAttri(defAttri);
			fullRichTxt.rTxt = rTxt;
			richTxtList.add(fullRichTxt);
		}
	}
	
	/**
	 * Formats the color as "#RRGGBB" without the alpha byte, e.g. 0xFF336699 gives "#336699".
	 * Opaque white yields null, meaning no color. Colors with a low alpha byte keep all six
	 * color digits.
	 */
	public static String getUnAlphaColor(int color) {
		int mColor = Integer.valueOf(color);
		// Convert the color to hex, dropping the alpha byte
		String mHexColor = null;
		// Integer.toHexString prints a negative int in two's complement, so opaque white (-1)
		// becomes ffffffff, and the comparison ignores case.
		if (!"FFFFFFFF".equalsIgnoreCase(Integer.toHexString(mColor))) {
			mHexColor = "#" + String.format("%06x", mColor & 0xFFFFFF);
		}
		return mHexColor;
	}

	/**
	 * Returns false for every context.
	 */
	public static boolean needNodisturb(Context context) {
		return false;
	}

	/**
	 * Cancels the chunk check and upload-address calls registered under this message's client id
	 * plus a fixed suffix, skipping any call that is not in the map. Nothing happens if the
	 * message, its id or the map is missing.
	 */
	public static void cancelRequest(UIMessage message) {
		if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid()) && UploadConstant.mCancelRequestMap != null) {
			RequestCall requestCallCheck = UploadConstant.mCancelRequestMap.get(message.message.getCli_msgid() + "chunkUpCheck");
			RequestCall requestCallUpload = UploadConstant.mCancelRequestMap.get(message.message.getCli_msgid() + "getValidUploadAPI");
			if (requestCallCheck != null) {
				AppLog.i("TTTTTTT", "requestCallCheck-cancel");
				requestCallCheck.cancel();
			}
			if (requestCallUpload != null) {
				requestCallUpload.cancel();
				AppLog.i("TTTTTTT", "requestCallUpload-cancel");
			}
		}
	}

}
