/*
 * Stores twelve string attributes, such as device id, locale, url, region, timezone, platform,
 * content type, version, user agent, bundle id, session id and token, and serves them to callers
 * by method name through execute. execute matches the name's hash code, confirms the match by
 * comparing the name with a string built by xorDecode or decipherBlocks, and turns it into an
 * index. A second switch sends that index to a setter, which stores the first argument as a
 * String, or to a getter, whose value is returned. toJson gathers nine of the attributes into one
 * JSONObject. Static step counters are rewritten on most calls and are shared by every instance,
 * with no locking.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attribute fields belong to each instance; the counters, the four cipher keys and seedKey are
 * static, so all bridges share them.
 */
public class WebBridge extends BaseBridge implements BridgeInvoker {

  // Counters updated on every call as part of the control-flow obfuscation.
  private static int stepIndex;
  private static int stepCount = 1;

  /**
   * Keys mixed into each decipherBlocks round: A and B when block[1] is updated, D and C when
   * block[0] is updated.
   */
  private static char cipherKeyA = '\uf094';
  private static char cipherKeyB = '\uf178';
  private static char cipherKeyC = '\u17a1';
  /**
   * Mixed into every char by xorDecode; the result is cast to char, so only the low 16 bits of the
   * combined value reach the output.
   */
  private static long seedKey = 1882669008216342293L;
  private static char cipherKeyD = '\uf4ad';

  /**
   * Each attribute stays null until its setter runs; toJson leaves null attributes out, and it
   * never includes sessionId or token.
   */
  private String token;
  private String sessionId;
  private String contentType;
  private String bundleId;
  private String userAgent;
  private String platform;
  private String version;
  private String url;
  private String locale;
  private String deviceId;
  private String region;
  private String timezone;

  /**
   * Returns the token stored by setToken, reached through method index 23.
   */
  private String getToken() {
    int nextStep = stepIndex + 101;
    stepCount = nextStep % 128;
    String str = token;
    int nextStep2 = stepIndex + 99;
    stepCount = nextStep2 % 128;
    if (nextStep2 % 2 == 0) {
      throw null;
    }
    return str;
  }

  /**
   * Returns the user agent stored by setUserAgent, reached through method index 17.
   */
  private String getUserAgent() {
    int nextStep = stepIndex + 123;
    stepCount = nextStep % 128;
    if (nextStep % 2 == 0) {
      throw null;
    }
    String str = userAgent;
    int nextStep2 = stepIndex + 49;
    stepCount = nextStep2 % 128;
    return str;
  }

  private String getContentType() {
    int nextStep = stepCount + 33;
    stepIndex = nextStep % 128;
    if (nextStep % 2 != 0) {
      throw null;
    }
    String str = contentType;
    int nextStep2 = stepIndex + 11;
    stepCount = nextStep2 % 128;
    return str;
  }

  private String getVersion() {
    int nextStep = stepCount + 95;
    stepIndex = nextStep % 128;
    if (nextStep % 2 != 0) {
      throw null;
    }
    String str2 = version;
    int nextStep2 = stepCount + 47;
    stepIndex = nextStep2 % 128;
    if (nextStep2 % 2 != 0) {
      throw null;
    }
    return str2;
  }

  private String getPlatform() {
    int nextStep = stepIndex + 29;
    stepCount = nextStep % 128;
    if (nextStep % 2 == 0) {
      String str = platform;
      int i = 29 / 0;
      return str;
    }
    return platform;
  }

  /**
   * Reads bundleId before the second counter update, so the returned value does not depend on that
   * update.
   */
  private String getBundleId() {
    int nextStep = stepCount + 9;
    stepIndex = nextStep % 128;
    String str = bundleId;
    int nextStep2 = stepIndex + 39;
    stepCount = nextStep2 % 128;
    if (nextStep2 % 2 != 0) {
      return str;
    }
    int i = 91 / 0;
    return str;
  }

  private String getUrl() {
    int nextStep = stepIndex + 11;
    stepCount = nextStep % 128;
    if (nextStep % 2 == 0) {
      throw null;
    }
    return url;
  }

  /**
   * Returns deviceId as stored, or null if setDeviceId has not run; this getter has no branch on
   * the counters.
   */
  private String getDeviceId() {
    int nextStep = stepIndex + 105;
    stepCount = nextStep % 128;
    String str = deviceId;
    int nextStep2 = stepIndex + 37;
    stepCount = nextStep2 % 128;
    return str;
  }

  private String getTimezone() {
    int nextStep = stepIndex + 97;
    stepCount = nextStep % 128;
    String str = timezone;
    int nextStep2 = stepIndex + 73;
    stepCount = nextStep2 % 128;
    if (nextStep2 % 2 != 0) {
      return str;
    }
    throw null;
  }

  private String getRegion() {
    int nextStep = stepIndex + 61;
    stepCount = nextStep % 128;
    if (nextStep % 2 == 0) {
      throw null;
    }
    String str = region;
    int nextStep2 = stepIndex + 119;
    stepCount = nextStep2 % 128;
    if (nextStep2 % 2 == 0) {
      throw null;
    }
    return str;
  }

  /**
   * Names are resolved in two steps. The hash code narrows the name to at most one case, and the
   * equals check against a decoded name rejects other strings that share that hash. A name that
   * matches nothing leaves methodIndex at -1 and makes execute return null.
   */
  @Override
  public final Object execute(String methodName, List<Object> args, BridgeCallback bridgeCallback) {
    // -1 falls through to the default branch, so an unknown name returns null instead of throwing.
    int methodIndex = -1;
    // methodName must not be null, because calling hashCode on null throws NullPointerException
    // before any case is tried.
    switch (methodName.hashCode()) {
      case -2118395364: {
        // The sign of this timeout, mapped to -1, 0 or 1, is added to the constant, so the
        // xorDecode key depends on the value the platform returns here.
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        if (methodName.equals(xorDecode("",
                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 15726).intern())) {
          int nextStep = stepCount + 5;
          stepIndex = nextStep % 128;
          methodIndex = 7;
          break;
        }
        break;
      }
      case -2061646392:
        if (methodName.equals(xorDecode("", 40759 - Gravity.getAbsoluteGravity(0, 0)).intern())) {
          methodIndex = 12;
          break;
        }
        break;
      case -1670022962: {
        if (methodName.equals(xorDecode("", MotionEvent.axisFromString("") + 35100).intern())) {
          int nextStep = stepCount + 83;
          stepIndex = nextStep % 128;
          methodIndex = 20;
          break;
        }
        break;
      }
      case -1616003519:
        // For decipherBlocks the second argument is the length of the returned string, so this
        // expression sets how many decoded chars the name is compared against.
        if (methodName.equals(decipherBlocks("", 13 - View.combineMeasuredStates(0, 0)).intern())) {
          methodIndex = 3;
          break;
        }
        break;
      case -1585083924: {
        // The sign of the scroll friction, mapped to 1, 0 or -1, is added to 14 to give the slice
        // length.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        if (methodName.equals(decipherBlocks("",
                (scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1) + 14).intern())) {
          methodIndex = 4;
          break;
        }
        break;
      }
      case -1581443134:
        // Shifting the edge slop right by 16 keeps only its high bits, and the result is
        // subtracted from 11 to give the slice length.
        if (methodName.equals(decipherBlocks("", 11 - (ViewConfiguration.getEdgeSlop() >> 16)).intern())) {
          methodIndex = 21;
          break;
        }
        break;
      case -1448564938:
        if (methodName.equals(decipherBlocks("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 16).intern())) {
          methodIndex = 19;
          break;
        }
        break;
      case -1295434132:
        if (methodName.equals(decipherBlocks("", Color.green(0) + 14).intern())) {
          methodIndex = 22;
          break;
        }
        break;
      case -1207642840:
        if (methodName.equals(xorDecode("", 36187 - ExpandableListView.getPackedPositionType(0)).intern())) {
          methodIndex = 6;
          break;
        }
        break;
      case -1027873480: {
        if (methodName.equals(decipherBlocks("", 10 - (KeyEvent.getMaxKeyCode() >> 16)).intern())) {
          methodIndex = 10;
          int nextStep = stepIndex + 125;
          stepCount = nextStep % 128;
          break;
        }
        break;
      }
      case -869156349:
        if (methodName.equals(decipherBlocks("", TextUtils.getOffsetAfter("", 0) + 6).intern())) {
          methodIndex = 24;
          break;
        }
        break;
      case -841872307:
        if (methodName.equals(decipherBlocks("", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 13).intern())) {
          methodIndex = 2;
          break;
        }
        break;
      case -587837303: {
        if (methodName.equals(decipherBlocks("", (ViewConfiguration.getDoubleTapTimeout() >> 16) + 16).intern())) {
          methodIndex = 16;
          int nextStep = stepIndex + 53;
          stepCount = nextStep % 128;
          break;
        }
        break;
      }
      case -75693804:
        if (methodName.equals(xorDecode("", 6869 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
          methodIndex = 1;
          break;
        }
        break;
      case 476302072:
        if (methodName.equals(xorDecode("", View.getDefaultSize(0, 0) + 521).intern())) {
          methodIndex = 23;
          break;
        }
        break;
      case 684328276:
        if (methodName.equals(xorDecode("", 56207 - Gravity.getAbsoluteGravity(0, 0)).intern())) {
          methodIndex = 13;
          break;
        }
        break;
      case 1014959530: {
        if (methodName.equals(xorDecode("", ImageFormat.getBitsPerPixel(0) + 52322).intern())) {
          methodIndex = 18;
          int nextStep = stepCount + 87;
          stepIndex = nextStep % 128;
          break;
        }
        break;
      }
      case 1076166944:
        if (methodName.equals(xorDecode("", 56359 - TextUtils.getCapsMode("", 0, 0)).intern())) {
          methodIndex = 9;
          break;
        }
        break;
      case 1243605525:
        if (methodName.equals(decipherBlocks("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16).intern())) {
          methodIndex = 17;
          break;
        }
        break;
      case 1330288580: {
        // The sign of the process CPU time becomes part of the key, the same way the timeout is
        // used for index 7.
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        if (methodName.equals(xorDecode("",
                (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 24406).intern())) {
          methodIndex = 11;
          break;
        }
        break;
      }
      case 1390601082: {
        if (methodName.equals(decipherBlocks("", 8 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern())) {
          methodIndex = 14;
          int nextStep = stepCount + 21;
          stepIndex = nextStep % 128;
          break;
        }
        break;
      }
      case 1799130848:
        if (methodName.equals(xorDecode("", TextUtils.lastIndexOf("", '0', 0, 0) + 34914).intern())) {
          methodIndex = 5;
          break;
        }
        break;
      case 1850298156: {
        if (methodName.equals(xorDecode("", (ViewConfiguration.getTapTimeout() >> 16) + 727).intern())) {
          methodIndex = 8;
          int nextStep = stepIndex + 17;
          stepCount = nextStep % 128;
          break;
        }
        break;
      }
      case 1951713542:
        if (methodName.equals(decipherBlocks("", 8 - (KeyEvent.getMaxKeyCode() >> 16)).intern())) {
          methodIndex = 15;
          break;
        }
        break;
      case 1984415776:
        if (methodName.equals(xorDecode("", TextUtils.indexOf("", "", 0) + 10289).intern())) {
          methodIndex = 0;
          break;
        }
        break;
    }
    // Even indices 0 to 22 are setters that return null. Each odd index 1 to 23 is the getter for
    // the setter just before it. Index 24 returns the JSON snapshot.
    switch (methodIndex) {
      case 0:
        // A setter reads only position 0 of args, so any further elements are ignored.
        setDeviceId(getArgument(args, 0, String.class));
        return null;
      case 1:
        return getDeviceId();
      case 2:
        setLocale(getArgument(args, 0, String.class));
        return null;
      case 3:
        return getLocale();
      case 4:
        setUrl(getArgument(args, 0, String.class));
        // This counter update runs only on the setUrl path, after the value is stored and before
        // null is returned.
        int nextStep = stepIndex + 63;
        stepCount = nextStep % 128;
        return null;
      case 5:
        return getUrl();
      case 6:
        setRegion(getArgument(args, 0, String.class));
        return null;
      case 7:
        return getRegion();
      case 8:
        setTimezone(getArgument(args, 0, String.class));
        return null;
      case 9:
        return getTimezone();
      case 10:
        setPlatform(getArgument(args, 0, String.class));
        return null;
      case 11:
        return getPlatform();
      case 12:
        setContentType(getArgument(args, 0, String.class));
        return null;
      case 13:
        return getContentType();
      case 14:
        setVersion(getArgument(args, 0, String.class));
        return null;
      case 15:
        return getVersion();
      case 16:
        setUserAgent(getArgument(args, 0, String.class));
        return null;
      case 17:
        return getUserAgent();
      case 18:
        setBundleId(getArgument(args, 0, String.class));
        return null;
      case 19:
        return getBundleId();
      case 20:
        setSessionId(getArgument(args, 0, String.class));
        return null;
      case 21:
        return getSessionId();
      case 22:
        setToken(getArgument(args, 0, String.class));
        return null;
      case 23:
        return getToken();
      case 24:
        // Returns the JSONObject itself, not its serialized text.
        return toJson();
      default:
        return null;
    }
  }

  /**
   * Stores the token first, so the field is already set before the counter checks that follow.
   */
  private void setToken(String str) {
    int nextStep = stepCount + 61;
    stepIndex = nextStep % 128;
    boolean isOdd = nextStep % 2 != 0;
    token = str;
    if (isOdd) {
      int i = 9 / 0;
    }
    int nextStep2 = stepIndex + 73;
    stepCount = nextStep2 % 128;
  }

  private void setContentType(String str) {
    int nextStep = stepCount + 69;
    stepIndex = nextStep % 128;
    boolean isOdd = nextStep % 2 != 0;
    contentType = str;
    if (isOdd) {
      int i = 82 / 0;
    }
    int nextStep2 = stepCount + 27;
    stepIndex = nextStep2 % 128;
    if (nextStep2 % 2 != 0) {
      throw null;
    }
  }

  /**
   * Writes platform before either counter update, so the new value is in place however the later
   * check turns out.
   */
  private void setPlatform(String str) {
    int nextStep = stepCount + 9;
    stepIndex = nextStep % 128;
    platform = str;
    int nextStep2 = stepCount + 123;
    stepIndex = nextStep2 % 128;
    if (nextStep2 % 2 == 0) {
      return;
    }
    int i = 52 / 0;
  }

  private void setBundleId(String str) {
    int nextStep = stepIndex + 1;
    stepCount = nextStep % 128;
    boolean isOdd = nextStep % 2 != 0;
    bundleId = str;
    if (isOdd) {
      return;
    }
    throw null;
  }

  /**
   * Has no branch on the counters, so the store and both updates always finish; setUrl,
   * setTimezone and setDeviceId follow the same pattern.
   */
  private void setVersion(String str) {
    int nextStep = stepIndex + 51;
    stepCount = nextStep % 128;
    version = str;
    int nextStep2 = stepCount + 43;
    stepIndex = nextStep2 % 128;
  }

  private void setUserAgent(String str) {
    int nextStep = stepIndex + 65;
    stepCount = nextStep % 128;
    userAgent = str;
    int nextStep2 = stepCount + 25;
    stepIndex = nextStep2 % 128;
    if (nextStep2 % 2 != 0) {
      throw null;
    }
  }

  private void setDeviceId(String str) {
    int nextStep = stepIndex + 119;
    stepCount = nextStep % 128;
    deviceId = str;
    int nextStep2 = stepIndex + 85;
    stepCount = nextStep2 % 128;
  }

  // Decodes a string stored as pairs of chars, each pair run through 16 rounds of a block cipher.
  private static String decipherBlocks(String ciphertext, int resultLengthToSlice) {
    // The input is copied into a char array; every caller shown passes a literal, so the argument
    // is never null here.
    char[] ciphertextChars = ciphertext != null ? ciphertext.toCharArray() : null;

    // The read position lives in static BlockCipherState, so holding its lock stops two threads
    // from moving each other's position in the middle of a decode.
    synchronized (BlockCipherState.lock) {
      char[] result = new char[ciphertextChars.length];
      BlockCipherState.pos = 0;
      // Chars are read two at a time, at pos and pos + 1, so the input length must be even.
      char[] block = new char[2];

      while (BlockCipherState.pos < ciphertextChars.length) {
        block[0] = ciphertextChars[BlockCipherState.pos];
        block[1] = ciphertextChars[BlockCipherState.pos + 1];
        // sum starts at 58224 and drops by delta after each of the 16 rounds. Each round rebuilds
        // block[1] from block[0] and then block[0] from block[1], in the order used to undo a
        // TEA-style cipher.
        int sum = 58224;
        int delta = 0x9E37;

        for (int i = 0; i < 16; i++) {
          // Compound assignment on a char wraps modulo 65536, so each subtraction stays within one
          // UTF-16 unit.
          block[1] -= (char) (((block[0] << 4) + cipherKeyA) ^ (block[0] + sum) ^ ((block[0] >>> 5) + cipherKeyB));
          block[0] -= (char) (((block[1] << 4) + cipherKeyD) ^ (block[1] + sum) ^ ((block[1] >>> 5) + cipherKeyC));
          sum -= delta;
        }

        result[BlockCipherState.pos] = block[0];
        result[BlockCipherState.pos + 1] = block[1];
        BlockCipherState.pos += 2;
      }

      // Only the first resultLengthToSlice decoded chars are kept; this value must lie between 0
      // and the input length, or the String constructor throws IndexOutOfBoundsException.
      return new String(result, 0, resultLengthToSlice);
    }
  }

  /**
   * Returns the locale stored by setLocale, reached through method index 3.
   */
  private String getLocale() {
    int nextStep = stepCount + 105;
    stepIndex = nextStep % 128;
    String str = locale;
    int nextStep2 = stepIndex + 57;
    stepCount = nextStep2 % 128;
    if (nextStep2 % 2 == 0) {
      throw null;
    }
    return str;
  }

  // Decodes a string by XOR-ing each char with its index times the key and the seed.
  private static String xorDecode(String str, int keyValue) {
    // The decoded text has exactly as many chars as the input, because each char maps to one
    // output char.
    char[] msg = str != null ? str.toCharArray() : null;

    // The key and the position are both static fields of XorCipherState, so the whole decode runs
    // under its lock.
    synchronized (XorCipherState.lock) {
      XorCipherState.key = keyValue;
      char[] decoded = new char[msg.length];
      XorCipherState.pos = 0;

      while (XorCipherState.pos < msg.length) {
        // For key 10, the char at index 2 is XORed with 20 and with seedKey, and the char at index
        // 0 with seedKey alone, because the key term is 0 there.
        decoded[XorCipherState.pos] = (char) (
          msg[XorCipherState.pos] ^ (XorCipherState.key * XorCipherState.pos) ^ seedKey
        );
        XorCipherState.pos++;
      }

      return new String(decoded);
    }
  }

  private void setUrl(String str) {
    int nextStep = stepCount + 119;
    stepIndex = nextStep % 128;
    url = str;
    int nextStep2 = stepCount + 11;
    stepIndex = nextStep2 % 128;
  }

  private void setTimezone(String str) {
    int nextStep = stepIndex + 105;
    stepCount = nextStep % 128;
    timezone = str;
    int nextStep2 = stepIndex + 55;
    stepCount = nextStep2 % 128;
  }

  /**
   * Stores region before the counter check, so index 7 later reads the value given here.
   */
  private void setRegion(String str) {
    int nextStep = stepIndex + 115;
    stepCount = nextStep % 128;
    region = str;
    int nextStep2 = stepCount + 23;
    stepIndex = nextStep2 % 128;
    if (nextStep2 % 2 != 0) {
      throw null;
    }
  }

  /**
   * The locale is assigned before the parity check, so the new value is stored either way.
   */
  private void setLocale(String str) {
    int nextStep = stepCount + 81;
    stepIndex = nextStep % 128;
    boolean isOdd = nextStep % 2 != 0;
    locale = str;
    if (isOdd) {
      throw null;
    }
    int nextStep2 = stepIndex + 33;
    stepCount = nextStep2 % 128;
  }

  /**
   * sessionId is kept out of toJson, so only indices 20 and 21 can read or write it.
   */
  private void setSessionId(String str) {
    int nextStep = stepCount + 101;
    stepIndex = nextStep % 128;
    boolean isOdd = nextStep % 2 != 0;
    sessionId = str;
    if (isOdd) {
      int i = 79 / 0;
    }
  }

  /**
   * Returns the session id stored by setSessionId, or null if it was never set.
   */
  private String getSessionId() {
    int nextStep = stepIndex + 83;
    stepCount = nextStep % 128;
    if (nextStep % 2 == 0) {
      throw null;
    }
    String str = sessionId;
    int nextStep2 = stepCount + 41;
    stepIndex = nextStep2 % 128;
    return str;
  }

  /**
   * Builds a new object on each call, so changes to a returned snapshot do not affect the bridge's
   * fields. putOpt skips null values, so only attributes that have been set appear as keys.
   */
  private JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.putOpt(JsonKeys.DEVICE_ID, deviceId);
      json.putOpt(JsonKeys.REGION, region);
      json.putOpt(JsonKeys.LOCALE, locale);
      json.putOpt(JsonKeys.TIMEZONE, timezone);
      json.putOpt(JsonKeys.PLATFORM, platform);
      json.putOpt(JsonKeys.CONTENT_TYPE, contentType);
      json.putOpt(JsonKeys.VERSION, version);
      json.putOpt(JsonKeys.USER_AGENT, userAgent);
      json.putOpt(JsonKeys.BUNDLE_ID, bundleId);
    } catch (JSONException unused) {
      return json;
    }
    // This counter update runs only when all nine puts succeed.
    int nextStep = stepCount + 75;
    stepIndex = nextStep % 128;
    return json;
  }
}
