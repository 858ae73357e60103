/*
 * Builds two Retrofit instances at class load, one per base URL, both with Gson conversion and
 * with clients made from the shared OkHttp builder. It turns service interfaces into proxies
 * against either instance and offers media types for building request bodies.
 */
package com.velletia.server;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
	private static final int DEFAULT_TIMEOUT = 5;

	private static ServiceGenerator servericeInstance = null;

	/**
	 * Must stay declared above retrofitA and retrofitB, because static fields initialize in text
	 * order and both of them call httpClient.build().
	 */
	private static OkHttpClient.Builder httpClient = OkHttp3Utils.getOkHttpSingletonInstance();

	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	public static final MediaType TEXT = MediaType
			.parse("text/plain; charset=utf-8");

	private static final String BOUNDARY = "asdfaksjasdf";

	public static final MediaType MULTIPART = MediaType.parse("multipart/form-data;boundary="+BOUNDARY
			+ "; charset=utf-8");

	/**
	 * Each build() makes a client from the builder's settings at that moment, so settings added to
	 * the shared builder later never reach these clients.
	 */
	private static Retrofit retrofitA = new Retrofit.Builder()
			.baseUrl(UrisServerDefine.API_BASE_URL_A).client(httpClient.build())
			.addConverterFactory(GsonConverterFactory.create()).build();

	private static Retrofit retrofitB = new Retrofit.Builder()
			.baseUrl(UrisServerDefine.API_BASE_URL_B).client(httpClient.build())
			.addConverterFactory(GsonConverterFactory.create()).build();

	private ServiceGenerator() {

	}

	public static ServiceGenerator getServiceInstance() {

		if (servericeInstance == null) {
			synchronized (ServiceGenerator.class) {
				if (servericeInstance == null) {
					servericeInstance = new ServiceGenerator();
				}
			}
		}
		return servericeInstance;
	}

	/**
	 * Returns a new proxy from retrofitA on each call; createBService does the same on retrofitB.
	 */
	public static <S> S createAService(Class<S> serviceClass) {
		return retrofitA.create(serviceClass);
	}

	public static <S> S createBService(Class<S> serviceClass) {
		return retrofitB.create(serviceClass);
	}

}
