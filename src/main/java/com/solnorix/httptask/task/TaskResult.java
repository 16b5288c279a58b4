/*
 * Carries a task's outcome as a status plus either typed content or an ErrorCode. Fields may be
 * null depending on which constructor built the result; the setters fill in the rest afterwards.
 */
package com.solnorix.httptask.task;

import com.solnorix.httptask.exception.ErrorCode;

/**
 * Task execution result
 * 
 * @param <T>
 *            the type of content
 */
public class TaskResult<T> {
	public static enum Status {
		OK, // Ok
		ERROR, // business error
		IO_ERROR, // network or IO error
		JSON_ERROR, // parsing json failed
		INTERNAL_ERROR, // internal error
		UNKNOWN_ERROR, DNS_ERROR, TIMEOUT_ERROR
	}

	private Status status;
	private ErrorCode errorCode;
	private T content;

	/**
	 * Leaves both the error code and the content null.
	 */
	public TaskResult(Status status) {
		this.status = status;
	}

	public TaskResult(Status status, ErrorCode errorCode) {
		this.status = status;
		this.errorCode = errorCode;
	}

	/**
	 * Leaves the error code null until setErrorCode is called.
	 */
	public TaskResult(Status status, T content) {
		this.status = status;
		this.content = content;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "TaskResult{" +
				"status=" + status +
				", errorCode=" + errorCode +
				", content=" + content +
				'}';
	}
}
