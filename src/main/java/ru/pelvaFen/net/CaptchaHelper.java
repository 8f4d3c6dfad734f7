/*
 * Fetches a captcha image and its numeric key, then reports the outcome to the registered
 * listener. Each loadCaptcha call builds its own client and service and queues the request, so the
 * result arrives later through the callback instead of being returned. setListener should be
 * called first, because a null listener drops the result without notice.
 */
package ru.pelvaFen.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.utils.Constants;

public class CaptchaHelper {

	public static final String TAG = "CaptchaHelper";

	/**
	 * Read only when the callback fires, so a listener set before the response arrives receives
	 * that response.
	 */
	private CaptchaListener listener;

	public interface CaptchaListener {

		void success(Bitmap bitmap, int captcha);

		void fail();

	}

	/**
	 * Устанавливает обработчик
	 * @param listener
	 */
	public void setListener(CaptchaListener listener) {
		this.listener = listener;
	}

	/**
	 * Загружает каптчу
	 */
	public void loadCaptcha() {
		// Adds the trailing slash that Retrofit expects of a base URL.
		String baseUrl = Constants.BASE_URL;
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		OkHttpClient.Builder okHttpClientBuilder =  new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS);
		HttpService.CaptchaService service = RetrofitServiceFactory.createService(HttpService.CaptchaService.class,
				baseUrl, okHttpClientBuilder.build());
		final Call<ResponseBody> call = service.getCaptcha();
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Bitmap bitmap = null;
				// Stays 0 when the header is absent. An error while decrypting or parsing skips
				// the image decode as well, so that case ends in fail.
				int capKey = 0;
				try {
					// the header carries the encrypted captcha value
					String encrypted = response.headers().get("Captcha");
					if (encrypted != null) {
						capKey = Integer.parseInt(EncryptHelper.decrypt(encrypted));
					}
					if (response.body() != null) {
						bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the image decides the outcome: a decoded bitmap with no Captcha header
				// still yields success(bitmap, 0).
				if (bitmap == null) {
					if (listener != null) {
						listener.fail();
					}
				} else {
					if (listener != null) {
						listener.success(bitmap, capKey);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (listener != null) {
					listener.fail();
				}
			}
		});
	}

}
