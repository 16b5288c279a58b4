package com.solnorix.downloader;

public final class R {
    public static final class string {

        public static final int download_fail_titile_format=2131165632;
        public static final int download_success_titile_format=2131165645;
        public static final int download_running_titile_format=2131165642;
        public static final int download_pause_titile_format=2131165641;
        public static final int download_click_to_continue=2131165628;
        public static final int download_fail_prompt_format=2131165631;
        public static final int download_error_check_network=2131165630;
        public static final int download_operation_stop=2131165640;
        public static final int download_operation_pause=2131165639;
        public static final int download_operation_continue=2131165638;
        public static final int download_success_operation_no=2131165644;
        public static final int download_success_operation_click_to_install=2131165643;

        public static final int download_task_step_parse_resource=2131165646;
        public static final int download_task_step_verify_file=2131165647;

    }

    public static final class style {
        public static final int AppBaseTheme=2131230720;

    }
}
