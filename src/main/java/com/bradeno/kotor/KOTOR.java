/*
 * Runs the native game inside an SDLActivity subclass and offers static methods that act on the
 * current activity. These methods query the screen and language, store the resolution setting,
 * open URLs, and post popups, ads and Play Games actions to the UI thread. onCreate copies the
 * bundled assets and derives an AES key from the signing certificate. It then reloads achievements
 * and scores queued while signed out from an encrypted progress.bin, sets up the Play Services
 * helper, and either mounts the expansion OBB files or starts the downloader. Each public
 * lifecycle method runs the activity's own handler first and then notifies Kiwi.
 */
package com.bradeno.kotor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.amazon.android.Kiwi;
import com.bradeno.kotor.achievement.AchievementsManager;
import com.bradeno.kotor.achievement.AchievementsService;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.games.Games;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.fmod.FMODAudioDevice;
import org.libsdl.app.SDLActivity;

/**
 * The helper calls signOut and onSignedIn through SignInListener, because onCreate makes this
 * activity its listener.
 */
public class KOTOR extends SDLActivity implements SignInListener {
	/**
	 * These are bound to the native libraries loaded in the static block below, and calling one
	 * before those libraries load throws UnsatisfiedLinkError.
	 */
	public native void    nativeCreateMutex();
	public native void    mountObb(String obbPath);
	public native void    mountPatchObb(String obbPath);
	public native void    unmountObbs();
	public native void    nativePopupClosed();
	public native void    nativeExitApplication();
	public native void    nativeOnPause();
	public native void    nativeOnResume();
	public native void    nativeQuitOk();
	public native void    nativeSignIn();
	public native void    nativeSignOut();
	public native void    nativeProfilerClicked(boolean result, String libraryName);
	private final int     maxHandlers = 18;
	private final int     maxPlayers = 16;
	/**
	 * Both paths stay null until onCreate resolves them, and they are never set when external
	 * storage is not mounted or key setup makes onCreate return early.
	 */
	public static String  mainObbPath = null;
	public static String  patchObbPath = null;
	/**
	 * AES/CBC needs an IV of exactly 16 bytes. saveProgress and the load in onCreate must use the
	 * same bytes, or an existing progress.bin cannot be read back.
	 */
	private static final byte[] ivBytes = new byte[] { -7, 68, -121, -108, -91, 90, -26, -68, 63, 120, -33, -48, 101, 79, 66, -106 };
	public PlayServicesHelper playServicesHelper = null;
	public AchievementsService achievementsService = null;
	/**
	 * These three are built once in onCreate and shared by saveProgress and the load step. The
	 * cipher is re-initialized before each use, which also switches it between encrypt and decrypt
	 * mode.
	 */
	private SecretKeySpec cipherKey = null;
	private IvParameterSpec ivSpec = null;
	private Cipher cipher = null;
	/**
	 * Holds achievements and scores recorded while signed out, and is null when nothing is
	 * pending. unlockAchievementNow and submitScoreNow create it lazily, onCreate loads it from
	 * progress.bin, and onSignedIn clears it after uploading.
	 */
	GameProgress gameProgress = null;
	private FMODAudioDevice audioDevice = new FMODAudioDevice();
	/**
	 * onCreate sets this when any system feature name starts with the touchscreen prefix, and it
	 * stays false until then.
	 */
	private boolean hasTouchScreen = false;
	private final int maxRetries = 10;
	private final int retryDelaySeconds = 5;
	private final int cloudChunkSize = 3145728;
	private final int initialConnectionState = 0;
	private final int maxLoadAttempts = 2;

	private final String cloudSavePrefix = "com_bradeno_swkotor_cloudsave_";
	private final String cloudSavePath = "saves/-00002 - cloud";
	private final String cloudTempDir = "cloud_temp";

	private final String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
	private final String chartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

	static {
		// Runs once when the class is initialized, so every native method below can be used
		// afterward, and it ends with the game library itself. With the profiler flag set, the
		// profiler library is added and android_port is left out.
		System.loadLibrary("gnustl_shared");
		if(BuildFlags.profilerEnabled) {
			System.loadLibrary("android-ndk-profiler");
		}
		System.loadLibrary("LzmaLib");
		System.loadLibrary("miniz");
		System.loadLibrary("freetype");
		// The lite FMOD library loads only when useFmodLite is set and the profiler is off, and
		// every other combination loads fmodex.
		if(BuildFlags.useFmodLite && !BuildFlags.profilerEnabled) {
			System.loadLibrary("fmodexL");
		} else {
			System.loadLibrary("fmodex");
		}
		if(!BuildFlags.profilerEnabled) {
			System.loadLibrary("android_port");
		}
		System.loadLibrary("KOTOR");
	}

	/**
	 * Returns true only when the manufacturer matches case-insensitively and the model contains
	 * one of three listed prefixes. Upper-casing with Locale.US keeps the match independent of the
	 * device language, so a lower-case model string still matches.
	 */
	public static boolean GetDisableSetSwapIntervalCall() {
		boolean result = false;
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			if ((Build.MODEL.toUpperCase(Locale.US).contains("SM-N920")) ||
				(Build.MODEL.toUpperCase(Locale.US).contains("SM-G920")) ||
				(Build.MODEL.toUpperCase(Locale.US).contains("SM-G925"))) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reads the same private file and key that SetHighResolution writes. When nothing has been
	 * saved yet, the default is true only for the one manufacturer and model family checked below,
	 * and false elsewhere.
	 */
	public static boolean GetHighResolution() {
		KOTOR context = ((KOTOR)getContext());
		SharedPreferences settings = context.getSharedPreferences("use_high_resolution", Context.MODE_PRIVATE);
		boolean defaultValue = false;
		if (Build.MANUFACTURER.equalsIgnoreCase("NVIDIA")) {
			if (Build.MODEL.toUpperCase(Locale.US).contains("SHIELD")) {
				defaultValue = true;
			}
		}
		return settings.getBoolean("use_high_resolution", defaultValue);
	}

	/**
	 * Divides the pixel height by the vertical dpi, so 1080 px at 440 ydpi gives about 2.45
	 * inches. Because GetScreenHeightPixel never reports less than 480, a short screen at 160 ydpi
	 * reports at least 3 inches.
	 */
	public static float GetScreenHeightInch() {
		KOTOR context = (KOTOR)getContext();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return KOTOR.GetScreenHeightPixel() / dm.ydpi;
	}

	/**
	 * From KITKAT on, getRealSize reports the whole display, including the areas the system bars
	 * use, which matches the immersive layout. Older releases use getHeight. The result has a
	 * floor of 480, so a display 320 px tall reports 480.
	 */
	public static int GetScreenHeightPixel() {
		KOTOR context = (KOTOR)getContext();
		int screenHeight;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Point size = new Point();
			context.getWindowManager().getDefaultDisplay().getRealSize(size);
			screenHeight = size.y;
		} else {
			screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();
		}
		return Math.max(480,screenHeight);		
	}

	public static boolean HasTouchScreen() {
		KOTOR context = ((KOTOR)getContext());
		return context.hasTouchScreen;
	}

	/**
	 * The application object is cast to KotorApplication, so running under any other application
	 * class throws ClassCastException.
	 */
	public static void KotorAnalyticsTrackScreen(String screenName) {
		((KotorApplication)getContext().getApplicationContext()).trackScreen(screenName);
	}

	/**
	 * commit blocks until the preference is written, so a GetHighResolution call that follows sees
	 * the new value.
	 */
	public static void SetHighResolution(boolean use) {
		KOTOR context = ((KOTOR)getContext());
		SharedPreferences settings = context.getSharedPreferences("use_high_resolution", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("use_high_resolution", use);
		editor.commit();
	}

	/**
	 * The request is posted so that it runs on the UI thread whichever thread calls this, and the
	 * location string is passed to the runnable unchanged.
	 */
	public static void ShowChartboostInterstitial(String location) {
		KOTOR context = ((KOTOR)getContext());
		context.runOnUiThread(new ChartboostInterstitialRunnable(location));
	}

	public static void ShowChartboostLocationStartupInterstitial() {
		KOTOR.ShowChartboostInterstitial("Startup");
	}

	public static void ShowChartboostMoreGames(String location) {
		KOTOR context = ((KOTOR)getContext());
		context.runOnUiThread(new ChartboostMoreGamesRunnable(location));
	}

	/**
	 * Looks up the string resource achievement_<name>, so the name "foo" reads achievement_foo,
	 * and uses its text as the id. When the service is ready, the progress goes to it directly.
	 * Otherwise the id is queued in gameProgress and the whole object is rewritten to
	 * progress.bin, so it survives a restart until onSignedIn uploads it. Any exception, such as a
	 * missing resource, drops the achievement without notice.
	 */
	static void unlockAchievementNow(KOTOR kotor, String achievementName) {
		try {
			String achievementId = kotor.getString(KotorApplication.ResourceLookup.getId("string", "achievement_" + achievementName));
			if(kotor.achievementsService.isReady()) {
				kotor.achievementsService.updateProgress(achievementId, new AchievementUnlockedCallback(kotor));
			} else {
				// Keep the achievement until the player signs in
				if(kotor.gameProgress == null) {
					kotor.gameProgress = new GameProgress();
				}
				kotor.gameProgress.addAchievement(achievementId);
				kotor.saveProgress();
			}
		} catch ( Exception e ) {}
	}

	/**
	 * Follows the same pattern for scores, with the id taken from leaderboard_<name>. The score is
	 * submitted only when the helper has a client and it is connected. Otherwise it is queued with
	 * its id and saved to progress.bin.
	 */
	static void submitScoreNow(KOTOR kotor, String leaderboardName, long score) {
		try {
			String leaderboardId = kotor.getString(KotorApplication.ResourceLookup.getId("string", "leaderboard_" + leaderboardName));
			PlayServicesHelper helper = kotor.playServicesHelper;
			if(helper.apiClient != null && helper.apiClient.isConnected()) {
				Games.Leaderboards.submitScore(kotor.playServicesHelper.getApiClient(), leaderboardId, score);
			} else {
				// Keep the score until the player signs in
				if(kotor.gameProgress == null) {
					kotor.gameProgress = new GameProgress();
				}
				kotor.gameProgress.addScore(leaderboardId, score);
				kotor.saveProgress();
			}
		} catch ( Exception e ) {}
	}

	/**
	 * Returns true only when some activity resolves the view intent as a default handler, since
	 * MATCH_DEFAULT_ONLY requires CATEGORY_DEFAULT, and that activity is exported. launchURL below
	 * starts the intent without this check and throws ActivityNotFoundException when nothing can
	 * handle it.
	 */
	public static boolean checkLaunchURL(String urlStringRef) {
		KOTOR context = (KOTOR)getContext();
		PackageManager packageManager = context.getPackageManager();
		Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStringRef));
		ResolveInfo appInfo = packageManager.resolveActivity(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return (appInfo != null) && appInfo.activityInfo.exported;
	}

	/**
	 * This wrapper and the ones that follow only post a Runnable holding the activity, so the work
	 * happens later on the UI thread and the caller gets no result.
	 */
	public static void showUnavailablePopupOnUiThread() {
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new ShowUnavailablePopupRunnable(context));
	}

	public static void launchURL(String urlStringRef) {
		KOTOR context = (KOTOR)getContext();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStringRef)));
	}

	public static void loginGooglePlay() {
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new LoginRunnable(context));
	}

	public static void openAchievements() {
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new OpenAchievementsRunnable(context));
	}

	public static void showQuitPopup()
	{
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new QuitPopupRunnable(context));
	}

	public static void showWindow()
	{
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new ShowWindowRunnable(context));
	}

	public static void signOutGooglePlay()
	{
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new SignOutRunnable(context));
	}

	public static void submitScore(String id, long score)
	{
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new SubmitScoreRunnable(context,id,score));
	}

	public static void unlockAchievement(String achievementId)
	{
		KOTOR context = (KOTOR)getContext();
		context.runOnUiThread(new UnlockAchievementRunnable(context,achievementId));
	}

	/**
	 * Maps the locale language to a fixed index: en is 0, fr is 1, it is 2, de is 3 and es is 4.
	 * Every other language, such as ja, gives 5.
	 */
	public static int getCurrentLanguage() {
		KOTOR context = ((KOTOR)getContext());
		String langCode = context.getResources().getConfiguration().locale.getLanguage();
		if (langCode.equals("en")) return 0;
		if (langCode.equals("fr")) return 1;
		if (langCode.equals("it")) return 2;
		if (langCode.equals("de")) return 3;
		if (langCode.equals("es")) return 4;
		return 5;
	}

	@Override public final void signOut() {
		nativeSignOut();
	}

	/**
	 * Saves the helper's current connect-on-start flag, which connectOnStartIfEnabled reads on the
	 * next launch. Anything queued while signed out is then uploaded through the helper's client.
	 * The in-memory queue and progress.bin are both discarded right after the upload call, and
	 * native code is told last.
	 */
	@Override public final void onSignedIn() {
		SharedPreferences settings = this.getSharedPreferences("google_play", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("connect_on_start", playServicesHelper.connectOnStart);
		editor.commit();

		if(gameProgress != null) {
			gameProgress.upload(playServicesHelper.getApiClient());
			gameProgress = null;
			deleteFile("progress.bin");
		}

		nativeSignIn();
	}

	/**
	 * Each click builds a new MediaPlayer from the raw gui_click resource and gives the activity
	 * to its completion listener. MediaPlayer.create returns null when it fails, and the resulting
	 * exception is caught, so a failed click sound just stays silent.
	 */
	final void playClickSound() {
		try {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, KotorApplication.ResourceLookup.getId("raw", "gui_click"));
			mediaPlayer.setOnCompletionListener(new ClickSoundCompletionListener(this));
			mediaPlayer.start();
		} catch ( Exception e ) {}
	}

	/**
	 * Defaults to false when the flag has never been saved. It runs only once the OBB files are
	 * known to be ready, after onCreate has already forced the flag off.
	 */
	private void connectOnStartIfEnabled() {
		SharedPreferences settings = this.getSharedPreferences("google_play", Context.MODE_PRIVATE);
		boolean connectOnStart = settings.getBoolean("connect_on_start", false);
		playServicesHelper.setConnectOnStart(connectOnStart);
	}

	/**
	 * Calls cipher.init before every write so that no state is left over from an earlier encrypt
	 * or decrypt. The output file is opened in MODE_PRIVATE, so each save replaces progress.bin
	 * completely with the serialized gameProgress, and that includes a null value.
	 */
	final void saveProgress() {
		ObjectOutputStream objectOutputStream = null;
		CipherOutputStream cipherOutputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, cipherKey, ivSpec);
			fileOutputStream = openFileOutput("progress.bin", Context.MODE_PRIVATE);
			cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
			objectOutputStream = new ObjectOutputStream(cipherOutputStream);
			objectOutputStream.writeObject(gameProgress);
		} catch (InvalidKeyException e) {
		} catch (InvalidAlgorithmParameterException e) {
		} catch (IOException e) {
		} finally {
			// Only the outermost stream that was opened gets closed, because each wrapper closes
			// the stream beneath it. Closing the CipherOutputStream is what writes the final
			// padded block, so skipping the close would leave a truncated file.
			try {
				if(objectOutputStream != null) {
					objectOutputStream.close();
				} else if(cipherOutputStream != null) {
					cipherOutputStream.close();
				} else if(fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Request code 1 is the downloader that onCreate starts. On success it runs the same three
	 * steps as the branch where the OBB files are already present, and on any other result it
	 * closes the activity. Code 2 tells native code that a popup closed, and code 3 is ignored.
	 * All other codes go to the superclass and then through the Play Services resolution handling.
	 */
	private void onActivityResultKOTOR(int requestCode, int responseCode, Intent intent) {
		switch (requestCode) {
			case 1:
				if (responseCode == RESULT_OK) {
					connectOnStartIfEnabled();
					new MountDownloadedObbsTask(this).execute();
					achievementsService.initialize();
				} else {
					finish();
				}
				return;
			case 2:
				nativePopupClosed();
				break;
			case 3:
				break;
			default: {
				super.onActivityResult(requestCode, responseCode, intent);
				PlayServicesHelper helper = playServicesHelper;
				helper.debugLog("onActivityResult: req=" + (requestCode == 9001 ? "RC_RESOLVE" : String.valueOf(requestCode))
						+ ", resp=" + PlayServicesUtils.activityResponseCodeToString(responseCode));
				if (requestCode != 9001) {
					helper.debugLog("onActivityResult: request code not meant for us. Ignoring.");
					break;
				}
				// This flag is cleared for every 9001 result, before the connecting check. That
				// way a result arriving after onStop still resets it.
				helper.expectingResolution = false;
				if (!helper.connecting) {
					helper.debugLog("onActivityResult: ignoring because we are not connecting.");
					break;
				}
				if (responseCode == RESULT_OK) {
					helper.debugLog("onAR: Resolution was RESULT_OK, so connecting current client again.");
					helper.connect();
				} else if (responseCode == 10001) {
					helper.debugLog("onAR: Resolution was RECONNECT_REQUIRED, so reconnecting.");
					helper.connect();
				} else if (responseCode == RESULT_CANCELED) {
					// A cancel turns off automatic sign-in, disconnects the client and adds one to
					// the persisted cancellation count, so a count of 2 becomes 3. The old value
					// comes from getSignInCancellations, and the listener is told that sign-in
					// failed.
					helper.debugLog("onAR: Got a cancellation result, so disconnecting.");
					helper.signInCancelled = true;
					helper.connectOnStart = false;
					helper.userInitiatedSignIn = false;
					helper.signInFailureReason = null;
					helper.connecting = false;
					helper.apiClient.disconnect();
					int previousCancellations = helper.getSignInCancellations();
					int newCancellations = previousCancellations + 1;
					SharedPreferences.Editor editor = helper.appContext.getSharedPreferences("GAMEHELPER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
					editor.putInt("KEY_SIGN_IN_CANCELLATIONS", newCancellations);
					editor.commit();
					helper.debugLog("onAR: # of cancellations " + previousCancellations + " --> " + newCancellations + ", max " + helper.maxAutoSignInAttempts);
					helper.notifyListener(false);
				} else {
					helper.debugLog("onAR: responseCode=" + PlayServicesUtils.activityResponseCodeToString(responseCode) + ", so giving up.");
					// The failure reason combines the error code of the stored connection result
					// with the activity response code.
					helper.giveUp(new SignInFailureReason(helper.connectionResult.getErrorCode(), responseCode));
				}
				break;
			}
		}
	}

	private void onCreateKOTOR(Bundle savedInstanceState) {
		// The superclass onCreate must run before any window or view call. The popups layout is
		// then laid over the content at full size, so the popup views that later code finds by id
		// exist.
		super.onCreate(savedInstanceState);
		addContentView(getLayoutInflater().inflate(KotorApplication.ResourceLookup.getId("layout", "popups"), null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Any feature whose name starts with the touchscreen prefix counts, so variants that
		// extend the name also set the flag.
		FeatureInfo[] features = getPackageManager().getSystemAvailableFeatures();
		for(FeatureInfo info : features) {
			if(info != null && info.name != null && info.name.startsWith("android.hardware.touchscreen")) {
				hasTouchScreen = true;
				break;
			}
		}
		Chartboost.startWithAppId(this, chartboostAppId, chartboostAppSignature);
		Chartboost.onCreate(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Copy the bundled assets into the private files directory
		try {
			// Copies each top-level asset to a private file with a lower-cased name, overwriting
			// it on every launch. An asset that fails to open is skipped, and the loop moves on to
			// the next one.
			AssetManager assets = getAssets();
			for(String assetName : assets.list("")) {
				InputStream in;
				try {
					in = assets.open(assetName, AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					continue;
				}
				// try-with-resources on the already-open stream closes both streams even when a
				// write fails. That failure then leaves the outer try and stops the copy of any
				// remaining assets.
				try (in; FileOutputStream out = openFileOutput(assetName.toLowerCase(Locale.US), Context.MODE_PRIVATE)) {
					byte[] buffer = new byte[1024];
					// The loop copies 1024-byte chunks until read returns -1 at the end of the
					// stream.
					for(int read = in.read(buffer); read > 0; read = in.read(buffer)) {
						out.write(buffer, 0, read);
					}
				}
			}
		} catch (IOException e) {
			// An I/O failure while copying ends the copy. onCreate goes on with the native mutex
			// and everything after it.
		}

		if(BuildFlags.profilerEnabled) {
			try {
				findViewById(KotorApplication.ResourceLookup.getId("id", "profiler")).setVisibility(View.VISIBLE);
			} catch ( Exception e ) {}
		}

		// This call runs on every path that gets past the asset copy, before any step below that
		// can end onCreate early.
		nativeCreateMutex();

		// The progress file is encrypted with a key derived from the signing certificate
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if(packageInfo.signatures.length == 0) {
				// With no signature there is no key, and onCreate ends here before the helper,
				// achievements service and OBB checks.
				return;
			}
			// A SHA-1 digest is 20 bytes and Arrays.copyOf keeps the first 16, which makes an
			// AES-128 key. Since the key depends on the signing certificate, a build signed with
			// another certificate cannot decrypt an existing progress.bin.
			byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA1").digest(packageInfo.signatures[0].toByteArray()), 16);
			cipherKey = new SecretKeySpec(keyBytes, "AES");
			ivSpec = new IvParameterSpec(ivBytes);
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | NoSuchPaddingException e) {
			// A missing package or algorithm ends onCreate the same way an empty signature list
			// does.
			return;
		}

		ObjectInputStream objectInputStream = null;
		CipherInputStream cipherInputStream = null;
		FileInputStream fileInputStream = null;
		try {
			// The file is opened before the cipher is initialized. On a first run,
			// FileNotFoundException is caught below as an IOException and gameProgress stays null.
			fileInputStream = openFileInput("progress.bin");
			cipher.init(Cipher.DECRYPT_MODE, cipherKey, ivSpec);
			cipherInputStream = new CipherInputStream(fileInputStream, cipher);
			objectInputStream = new ObjectInputStream(cipherInputStream);
			// When the key or the contents do not match, reading fails with an exception from the
			// list below, and that is ignored the same way.
			gameProgress = (GameProgress)objectInputStream.readObject();
		} catch (InvalidKeyException | InvalidAlgorithmParameterException | ClassNotFoundException | IOException e) {
		} finally {
			// As in saveProgress, only the outermost stream that was opened is closed, and it
			// closes the streams beneath it.
			try {
				if(objectInputStream != null) {
					objectInputStream.close();
				} else if(cipherInputStream != null) {
					cipherInputStream.close();
				} else if(fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				// A failure while closing is ignored. The Play Services helper and achievements
				// service are still built below.
			}
		}

		playServicesHelper = new PlayServicesHelper(this);
		PlayServicesHelper helper = playServicesHelper;
		helper.debugLogEnabled = KotorApplication.ResourceLookup.debugLogEnabled;
		if(helper.debugLogEnabled) {
			helper.debugLog("Debug log enabled.");
		}
		try {
			// The receiver call runs before the view lookup in its argument, so the builder is
			// created even when the lookup throws.
			playServicesHelper.createApiClientBuilder().setViewForPopups(findViewById(KotorApplication.ResourceLookup.getId("id", "popups_layout")));
		} catch ( Exception e ) {}
		// Connect-on-start begins switched off, and the saved choice is restored only after the
		// OBB files are ready.
		playServicesHelper.setConnectOnStart(false);

		// The setup that follows binds the listener, builds apiClient from the builder and then
		// clears the builder. Running it a second time throws.
		if(helper.setupDone) {
			PlayServicesHelper.logError("GameHelper: you cannot call GameHelper.setup() more than once!");
			throw new IllegalStateException("GameHelper: you cannot call GameHelper.setup() more than once!");
		}
		helper.listener = this;
		helper.debugLog("Setup: requested clients: " + helper.requestedClients);
		if(helper.apiClientBuilder == null) {
			helper.createApiClientBuilder();
		}
		helper.apiClient = helper.apiClientBuilder.build();
		helper.apiClientBuilder = null;
		helper.setupDone = true;

		achievementsService = new AchievementsManager(this, new AchievementsManagerCallback(this));

		// The game folders and OBB checks need external storage to be mounted, and otherwise only
		// the alert below is shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalFilesDir = getExternalFilesDir(null);
			// Clear the working folders left over from the previous run
			try {
				// rm runs with the external files directory as its working directory, and waitFor
				// blocks until it finishes so the mkdirs below start from removed folders. saves
				// is not in the list, so saved games are kept while the other five folders start
				// empty on each launch.
				Runtime.getRuntime().exec(new String[] { "rm", "-rf", "currentgame", "futuregame", "gameinprogress", "logs", "temp" }, null, externalFilesDir).waitFor();
			} catch ( Exception e ) {}
			new File(externalFilesDir, "currentgame").mkdirs();
			new File(externalFilesDir, "futuregame").mkdirs();
			new File(externalFilesDir, "gameinprogress").mkdirs();
			new File(externalFilesDir, "logs").mkdirs();
			new File(externalFilesDir, "saves").mkdirs();
			new File(externalFilesDir, "temp").mkdirs();

			try {
				Resources resources = getResources();
				// The file names come from the version integers in resources, with true asking for
				// the main expansion name and false for the patch name. generateSaveFileName then
				// turns each name into a full path.
				mainObbPath = Helpers.generateSaveFileName(this, Helpers.getExpansionAPKFileName(this, true, resources.getInteger(KotorApplication.ResourceLookup.getId("integer", "main_obb_file_version"))));
				patchObbPath = Helpers.generateSaveFileName(this, Helpers.getExpansionAPKFileName(this, false, resources.getInteger(KotorApplication.ResourceLookup.getId("integer", "patch_obb_file_version"))));
				File mainObbFile = new File(mainObbPath);
				File patchObbFile = new File(patchObbPath);
				SharedPreferences xapkSettings = getSharedPreferences("xapk", Context.MODE_PRIVATE);
				// The downloader is skipped only when all six checks pass. Both files must exist,
				// each length must equal its size resource, and each modified time must equal the
				// value stored in the xapk preferences, which defaults to 0 when no value is
				// stored. If either file's time differs from its stored value, the user goes back
				// to the downloader.
				if(mainObbFile.exists()
						&& mainObbFile.length() == resources.getInteger(KotorApplication.ResourceLookup.getId("integer", "main_obb_file_size"))
						&& mainObbFile.lastModified() == xapkSettings.getLong("main.obb.file", 0L)
						&& patchObbFile.exists()
						&& patchObbFile.length() == resources.getInteger(KotorApplication.ResourceLookup.getId("integer", "patch_obb_file_size"))
						&& patchObbFile.lastModified() == xapkSettings.getLong("patch.obb.file", 0L)) {
					connectOnStartIfEnabled();
					new MountObbsTask(this).execute();
					achievementsService.initialize();
				} else {
					// Request code 1 sends the downloader's result to onActivityResultKOTOR.
					startActivityForResult(new Intent(this, DownloaderActivity.class), 1);
				}
			} catch ( Exception e ) {
				// Any failure while resolving paths or checking the files closes the activity.
				finish();
			}
		} else {
			try {
				// The dialog cannot be cancelled, so the only way out is its OK button, whose
				// listener receives the activity.
				new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(KotorApplication.ResourceLookup.getId("string", "alert_external_title"))
					.setMessage(KotorApplication.ResourceLookup.getId("string", "alert_external_message"))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new ExternalStorageAlertListener(this))
					.show();
			} catch ( Exception e ) {}
		}
	}

	/**
	 * The system UI flags are reset and the OBB files unmounted before super.onDestroy. Native
	 * code is told to exit last, after the ad SDK cleanup.
	 */
	private void onDestroyKOTOR() {
		achievementsService.shutdown();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		unmountObbs();
		super.onDestroy();
		Chartboost.onDestroy(this);
		nativeExitApplication();
	}

	private void onPauseKOTOR() {
		// The achievements service pauses before native code, and on resume native code resumes
		// first.
		achievementsService.release();
		nativeOnPause();
		super.onPause();
		Chartboost.onPause(this);
	}

	private void onResumeKOTOR() {
		nativeOnResume();
		// When the achievements overlay was showing, native code is told the popup closed so
		// the game can continue.
		if(achievementsService.isOverlayShown()) {
			achievementsService.clearOverlayShown();
			nativePopupClosed();
		}
		// This runs on every resume, whether or not the overlay was shown.
		achievementsService.reinitialize();
		super.onResume();
		Chartboost.onResume(this);
	}

	/**
	 * Rebinds the helper's activity and application context, which onStop clears. It connects only
	 * when connectOnStart is set and the client is not already connected. Otherwise a sign-in
	 * failure is posted to run 1000 ms later.
	 */
	private void onStartKOTOR() {
		super.onStart();
		PlayServicesHelper helper = playServicesHelper;
		helper.activity = this;
		helper.appContext = getApplicationContext();
		helper.debugLog("onStart");
		helper.assertConfigured("onStart");
		if(helper.connectOnStart) {
			if(!helper.apiClient.isConnected()) {
				helper.debugLog("Connecting client.");
				helper.connecting = true;
				helper.apiClient.connect();
			}
		} else {
			helper.debugLog("Not attempting to connect becase mConnectOnStart=false");
			helper.debugLog("Instead, reporting a sign-in failure.");
			helper.handler.postDelayed(new ReportSignInFailedRunnable(helper), 1000L);
		}
		audioDevice.start();
		Chartboost.onStart(this);
	}

	/**
	 * Reverses onStart. Audio stops first and the client disconnects if it is connected. Clearing
	 * connecting makes onActivityResultKOTOR ignore any resolution result that arrives later, and
	 * the helper drops its reference to the activity.
	 */
	private void onStopKOTOR() {
		audioDevice.stop();
		PlayServicesHelper helper = playServicesHelper;
		helper.debugLog("onStop");
		helper.assertConfigured("onStop");
		if(helper.apiClient.isConnected()) {
			helper.debugLog("Disconnecting client due to onStop");
			helper.apiClient.disconnect();
		} else {
			helper.debugLog("Client already disconnected when we got onStop.");
		}
		helper.connecting = false;
		helper.expectingResolution = false;
		helper.activity = null;
		super.onStop();
		Chartboost.onStop(this);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Kiwi sees every result first, and the activity's own handling runs only when Kiwi
		// returns false.
		if (!Kiwi.onActivityResult(this, requestCode, responseCode, intent)) { this.onActivityResultKOTOR(requestCode, responseCode, intent); }
	}

	public void onBackPressed() {
		// When Chartboost reports true, nothing else happens. Otherwise default back handling runs
		// only while the quit popup is hidden, so back does nothing while the popup shows. If the
		// view cannot be found, default handling runs.
		if (Chartboost.onBackPressed()) {
			return;
		} else {
			try {
				View quitpopup = findViewById(KotorApplication.ResourceLookup.getId("id", "quit_popup"));
				if(quitpopup.getVisibility() == View.GONE) {
					super.onBackPressed();
				}
			} catch ( Exception e ) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Hides the quit popup and tells native code it closed, with the same effect as
	 * onCancelClicked.
	 */
	public void onBlockerClicked(View v) {
		playClickSound();
		try {
			View blocker = findViewById(KotorApplication.ResourceLookup.getId("id", "quit_popup"));
			blocker.setVisibility(View.GONE);
		} catch ( Exception e ) {}
		nativePopupClosed();
	}

	/**
	 * This handler and onCSCorruptOkClicked act the same way: each hides cs_corrupt_popup and
	 * reports the popup as closed.
	 */
	public void onCSCorruptBlockerClicked(View view) {
		playClickSound();
		try {
			View blocker = findViewById(KotorApplication.ResourceLookup.getId("id", "cs_corrupt_popup"));
			blocker.setVisibility(View.GONE);
		} catch ( Exception e ) {}
		nativePopupClosed();
	}

	public void onCSCorruptOkClicked(View view) {
		playClickSound();

		try {
			View blocker = findViewById(KotorApplication.ResourceLookup.getId("id", "cs_corrupt_popup"));
			blocker.setVisibility(View.GONE);
		} catch ( Exception e ) {}
		nativePopupClosed();
	}

	public void onCancelClicked(View v) {
		playClickSound();
		try {
			View quitpopup = findViewById(KotorApplication.ResourceLookup.getId("id", "quit_popup"));
			quitpopup.setVisibility(View.GONE);
		} catch ( Exception e ) {}
		nativePopupClosed();
	}

	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	/**
	 * Sticky immersive mode hides the status and navigation bars, and after a swipe shows them
	 * they hide again. The layout flags keep the content sized as if the bars were absent.
	 */
	protected final void enterImmersiveMode() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);			
		}
	}

	/**
	 * Kiwi.onCreate still runs when onCreateKOTOR returns early, because those returns only leave
	 * the private handler.
	 */
	public void onCreate(Bundle savedInstanceState) {
		this.onCreateKOTOR(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	public Dialog onCreateDialog(int id) {
		// Kiwi may supply a dialog for the id, and when it returns null the superclass handles the
		// request.
		Dialog result = Kiwi.onCreateDialog(this, id);
		return result != null ? result : super.onCreateDialog(id);
	}

	public Dialog onCreateDialog(int id, Bundle bundle) {
		// Only the id goes to Kiwi, and the bundle is passed only to the superclass fallback.
		Dialog result = Kiwi.onCreateDialog(this, id);
		return result != null ? result : super.onCreateDialog(id, bundle);
	}

	public void onDestroy() {
		this.onDestroyKOTOR();
		Kiwi.onDestroy(this);
	}

	/**
	 * This handler and onGCOkClicked act the same way: each hides gc_unavailable_popup and reports
	 * the popup as closed.
	 */
	public void onGCBlockerClicked(View v) {
		playClickSound();
		try {
			View blocker = findViewById(KotorApplication.ResourceLookup.getId("id", "gc_unavailable_popup"));
			blocker.setVisibility(View.GONE);
		} catch ( Exception e ) {}
		nativePopupClosed();
	}

	public void onGCOkClicked(View v) {
		playClickSound();
		try {
			View blocker = findViewById(KotorApplication.ResourceLookup.getId("id", "gc_unavailable_popup"));
			blocker.setVisibility(View.GONE);
		} catch ( Exception e ) {}
		nativePopupClosed();
	}

	/**
	 * Unlike the other popup buttons, this one neither hides the quit popup nor reports it closed.
	 * It only plays the click and tells native code that quitting was confirmed.
	 */
	public void onOkClicked(View v) {
		playClickSound();
		nativeQuitOk();
	}

	public void onPause() {
		this.onPauseKOTOR();
		Kiwi.onPause(this);
	}

	/**
	 * When the toggle turns on, it hides itself and shows the library-name field with a listener
	 * that holds the field and the toggle. When it turns off, native code gets false and a null
	 * library name.
	 */
	public void onProfilerClicked(View v) {
		playClickSound();
		if(((ToggleButton)v).isChecked()) {
			v.setVisibility(View.GONE);
			try {
				View profilerLibrary = findViewById(KotorApplication.ResourceLookup.getId("id", "profilerLibrary"));
				profilerLibrary.setVisibility(View.VISIBLE);
				((EditText) profilerLibrary).setOnEditorActionListener(new ProfilerEditorListener(this, (EditText)profilerLibrary, v));
				profilerLibrary.requestFocus();
			} catch ( Exception e ) {}
		} else {
			nativeProfilerClicked(false,null);
		}
	}

	public void onResume() {
		this.onResumeKOTOR();
		Kiwi.onResume(this);
	}

	public void onStart() {
		this.onStartKOTOR();
		Kiwi.onStart(this);
	}

	public void onStop() {
		this.onStopKOTOR();
		Kiwi.onStop(this);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Hide the system bars again when focus returns
		if(hasFocus) {
			this.enterImmersiveMode();
		}
	}
}
