/*
 * Keeps the process-wide choice of backend environment in a static field that starts as Debug.
 * Each Environment constant carries three URLs: an API endpoint, a location-service base and an H5
 * task page. Callers read the current constant through getEnvironment and then use its getters,
 * and setEnvironment replaces the constant for every later read.
 */
package com.branedor.zxrlibrary;

/**
 * Description: 域名管理类：提供域名信息和设置当前环境.
 */
@SuppressWarnings("SpellCheckingInspection")
public class UrlManager {
    public enum Environment {
        Debug("http://api-dev.example/mtd.opx", "http://lbs-dev.example/lbs",
                "http://h5-dev.example/statics/mobile/build/Home/View/driverClient/task/task.html"),//开发环境
        Test("https://api-test.example/hylapp/mtd.opx", "https://lbs-test.example/lbs",
                "https://h5-test.example/statics/mobile/build/Home/View/driverClient/task/task.html"),//测试/预发布环境
        Release("https://api.example/hylapp/mtd.opx", "https://lbs.example/lbs",
                "https://h5.example/statics/mobile/build/Home/View/driverClient/task/task.html"),//生产环境
        ;


        private String yunliDomain;
        private String hyllbsDomain;

        public String getYunliDomain() {
            return yunliDomain;
        }

        private String h5Home;

        public String getHyllbsDomain() {
            return hyllbsDomain;
        }

        public String getH5Home() {
            return h5Home;
        }

        Environment(String yunliDomain, String hyllbsDomain, String h5Home) {
            this.yunliDomain = yunliDomain;
            this.hyllbsDomain = hyllbsDomain;
            this.h5Home = h5Home;
        }
    }

    /**
     * Plain static field with no synchronization; only setEnvironment changes it.
     */
    private static Environment mEnvironment = Environment.Debug;

    public static void setEnvironment(Environment environment) {
        UrlManager.mEnvironment = environment;
    }

    public static Environment getEnvironment() {
        return mEnvironment;
    }
}
