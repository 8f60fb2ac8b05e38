// Stand-in for the Umeng share SDK (not served by any registry): WeChat's callback screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
