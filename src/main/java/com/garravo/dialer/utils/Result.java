/*
 * Immutable outcome of an operation: an int code, optional data and an optional throwable. It is
 * built only through the static success and error factories and can write itself to the log with
 * log().
 */
package com.garravo.dialer.utils;

/**
 * Контейнер для хранения кода и данных о результате операции
 */
public class Result {

	/**
	 * Коды ошибок
	 */
	public final static int
		ESUCCESS = 0,
		EOPEN = 2,
		EIO = 3,
		ENORES = 4,
		EFAILED = 5;

	/**
	 * ESUCCESS (0) means success; every other value, listed or not, counts as an error.
	 */
	public final int code;
	public final Object data;
	public final Throwable exception;

	private Result() {
		this(ESUCCESS, null, null);
	}

	private Result(int code) {
		this(code, null, null);
	}

	private Result(int code, Object data) {
		this(code, data, null);
	}

	private Result(int code, Object data, Throwable e) {
		this.code = code;
		this.data = data;
		this.exception = e;
	}

	public static Result success() {
		return new Result(ESUCCESS);
	}

	public static Result success(Object data) {
		return new Result(ESUCCESS, data);
	}

	/**
	 * Any code is accepted, so error(ESUCCESS) builds a result that reports success.
	 */
	public static Result error(int code) {
		return new Result(code);
	}

	public static Result error(int code, Object data) {
		return new Result(code, data);
	}

	public static Result error(int code, Object data, Throwable e) {
		return new Result(code, data, e);
	}

	public boolean isSuccess() {
		return code == ESUCCESS;
	}

	public boolean isError() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "Result[code=" + code + ",data=" + data + ",error=" + exception + "]";
	}

	/**
	 * Логирование результата операции
	 * @param logPrefix Префикс для лога
	 */
	public void log(String logPrefix) {
		// Success logs the prefix as info; an error with an exception logs that exception,
		// otherwise just the code and prefix.
		if (isSuccess()) {
			L.INFO(logPrefix);

		} else if (exception != null) {
			L.EXCEPTION(exception, "error: " + code + ", " + logPrefix + ": ");

		} else {
			L.ERROR("error: " + code + ", " + logPrefix);
		}
	}

}
