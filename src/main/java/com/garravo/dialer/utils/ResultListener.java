package com.garravo.dialer.utils;

/**
 * Receives one Result. Check isSuccess before using data, which may be null even on success.
 */
public interface ResultListener {

	/**
	 * Callback для получения результата
	 * @param result {@link Result}, описывающий результат операции
	 */
	void onResult(Result result);

}
