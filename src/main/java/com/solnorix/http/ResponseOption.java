/*
 * Immutable pair of success and failure processors, built through ResponseOptionBuilder; either
 * may stay null. Set on a request, it takes precedence over the global option, and a null
 * processor there means the raw body is dispatched.
 */
package com.solnorix.http;

import com.solnorix.http.processor.FailureProcessor;
import com.solnorix.http.processor.SuccessProcessor;

public class ResponseOption<T> {
	private FailureProcessor<T> failureProcessor;

	private SuccessProcessor<T> successProcessor;

	public FailureProcessor<T> getFailureProcessor() {
		return failureProcessor;
	}

	public SuccessProcessor<T> getSuccessProcessor() {
		return successProcessor;
	}

	/**
	 * Copies the builder's fields, so later builder changes never alter an option already built.
	 */
	private ResponseOption(ResponseOptionBuilder<T> builder) {
		failureProcessor = builder.failureProcessor;
		successProcessor = builder.successProcessor;
	}

	public static class ResponseOptionBuilder<T> {

		private FailureProcessor<T> failureProcessor;

		private SuccessProcessor<T> successProcessor;

		public ResponseOptionBuilder<T> setFailureProcessor(FailureProcessor<T> processor) {
			failureProcessor = processor;
			return this;
		}

		public ResponseOptionBuilder<T> setSuccessProcessor(SuccessProcessor<T> processor) {
			successProcessor = processor;
			return this;
		}

		public ResponseOption<T> build() {
			return new ResponseOption<T>(this);
		}
	}
}
