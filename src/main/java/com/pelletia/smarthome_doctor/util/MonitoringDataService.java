package com.pelletia.smarthome_doctor.util;

/**
 * 体征数据服务的名称与方法
 */
public final class MonitoringDataService {

	private MonitoringDataService() {
	}

	/**
	 * Services (the last path segment of the endpoint under AppConfig.webServiceUrl).
	 * VIEW_FETAL_TWO_SERVICE is also the service id of a twin-fetus service.
	 */
	public static final class ServiceParam {
		public static final String GATHER_H_SERVICE = "gatherHService";
		public static final String VIEW_UA_SERVICE = "viewUAService";
		public static final String VIEW_BF_SERVICE = "viewBFService";
		public static final String VIEW_FETAL_SERVICE = "viewFetalService";
		public static final String VIEW_FETAL_TWO_SERVICE = "viewFetalTwoService";

		private ServiceParam() {
		}
	}

	/** Methods of those services */
	public static final class ServiceMethod {
		public static final String queryPatientVitals = "queryPatientVitals";
		public static final String queryFetusPatientVitals = "queryFetusPatientVitals";

		private ServiceMethod() {
		}
	}
}
