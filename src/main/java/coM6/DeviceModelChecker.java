/*
 * Maps the running device to a DeviceModel constant by matching Build.MANUFACTURER against a set
 * of makers, ignoring case, and then testing Build.MODEL against comma-separated lists of model
 * codes for that maker. isDevice is the entry point: it runs detectModel once, keeps the result in
 * a shared static field and compares later requests against it. detectModel calls matchesModel for
 * each candidate list in turn and returns the first hit, falling back to UNKNOWN.
 */
package coM6;

import android.os.Build;

import java.util.Locale;

import static app.log.Logger.logError;

public class DeviceModelChecker {
	/**
	 * Holds the model found by the first isDevice call; null means detection has not run yet. It
	 * is volatile so a value written by one thread is seen by others.
	 */
	private volatile static DeviceModel cachedModel = null;
	
	
	/**
	 * Returns true only when the detected model is the same enum constant as targetModel, so
	 * passing UNKNOWN gives true on any unrecognised device. Concurrent first calls may each run
	 * detection, and each reads the same Build values.
	 */
	public static boolean isDevice(final DeviceModel targetModel) {
		// detectModel never returns null, so after the first call, UNKNOWN included, detection is
		// not repeated.
		if (cachedModel == null) {
			cachedModel = detectModel();
		}
		return cachedModel == targetModel;
	}
	
	
	/**
	 * Checks branches from top to bottom and returns on the first list that contains the model, so
	 * a code listed in more than one group resolves to the earlier group. For example,
	 * manufacturer "Samsung" with model "SM-G900F" fails the A3, A7, S3 and S4 lists and returns
	 * SAMSUNG_GALAXY_S5. An unrecognised model from a known maker falls through to UNKNOWN, except
	 * for HTC.
	 */
	private static DeviceModel detectModel() {
		// compareToIgnoreCase returning 0 is a case-insensitive equality test, so "SAMSUNG" and
		// "samsung" both enter this branch.
		if (Build.MANUFACTURER.compareToIgnoreCase("samsung") == 0) {
			if (matchesModel("SM-A300H,SM-A300F,SM-A300M,SM-A300XZ,SM-A300YZ,SM-A3000,SM-A300X,SM-A3009,SM-A300G,SM-A300FU,SM-A300XU,SM-A300Y,SM-A310F,SM-A310M,SM-A310X,SM-A310Y")) {
				return DeviceModel.SAMSUNG_GALAXY_A3;
			} else if (matchesModel("SM-A700H,SM-A700F,SM-A700FD,SM-A700X,SM-A7000,SM-A700YD,SM-A7009,SM-A700K,SM-A700L,SM-A700S,SM-A710F,SM-A710M,SM-A710X,SM-A7108,SM-A710K,SM-A710L,SM-A710S,SM-A710Y,SM-A7100")) {
				return DeviceModel.SAMSUNG_GALAXY_A7;
			} else if(matchesModel("GT-I9300,GT-I9300T,GT-I9305,GT-I9305N,GT-I9305T,GT-I9300I,GT-I9308I,SGH-I748,SHV-E210K,SHV-E210L,SHV-E210S,SAMSUNG-SGH-I747,SGH-I747M,SGH-T999V,SCH-R530C,Gravity,SC-06D,SGH-T999N,SPH-L710T,SGH-T999L,SCH-R530M,SCH-L710,SCH-S960L,SCH-S968C,SGH-T999,SCH-R530U,SCH-I535,SCH-I535PP,SCH-R530X,SCH-I939,GT-I9308,SCH-I939D,SHW-M440S,GravityQuad,SC-03E,GT-I8262B,GT-I8190,GT-I8190L,GT-I8190N,GT-I8190T,SAMSUNG-SM-G730A,SM-G730W8,SM-G730V,GT-I8200L,GT-I8200N,GT-I8200GT-I8200Q,GT-I9301I,GT-I9301Q,SCL21,SM-G3812B")) {
				return DeviceModel.SAMSUNG_GALAXY_S3;
			} else if(matchesModel("GT-I8190,GT-I8190L,GT-I8190N,GT-I8190T,SAMSUNG-SM-G730A,SM-G730W8,SM-G730V,GT-I8200L,GT-I8200N,GT-I8200,GT-I8200Q")) {
				return DeviceModel.SAMSUNG_GALAXY_S3_MINI;
			} else if (matchesModel("SC-04E,GT-I9500,SCH-I959,SHV-E300K,SHV-E300L,SHV-E300S,GT-I9505,GT-I9508,GT-I9508C,SAMSUNG-SGH-I337Z,SAMSUNG-SGH-I337,SGH-I337M,SGH-M919V,SCH-R970C,SCH-R970X,SCH-I545L,SPH-L720T,SPH-L720,SM-S975LSGH-S970G,SGH-M919,SCH-R970,SCH-I545,GT-I9507,GT-I9507V,GT-I9515,GT-I9515L,GT-I9505X,GT-I9506,SHV-E330K,SHV-E330L,GT-I9295,SAMSUNG-SGH-I537,SGH-I537,SHV-E470S,GT-I9502,GT-I9505G,SHV-E330S,GT-I9190,GT-I9192,GT-I9195,GT-I9195L,GT-I9195T,GT-I9195X,GT-I9197,SGH-I257M,SHV-E370K,SHV-E370D,SCH-I435L,SPH-L520,SCH-R890,SCH-I435,GT-I9192I,GT-I9195I,SAMSUNG-SGH-I257,SM-C101,SAMSUNG-SM-C105A,SM-C105L,SM-C105S,SM-C105,SGH-M919N,SM-C105K")) {
				return DeviceModel.SAMSUNG_GALAXY_S4;
			} else if(matchesModel("SCL23,SM-G900H,SM-G9008W,SM-G9009W,SM-G900F,SM-G900FQ,SM-G900I,SM-G900M,SM-G900MD,SM-G900T1,SM-G900R7,SAMSUNG-SM-G900AZ,SAMSUNG-SM-G900A,SM-G900W8,SM-G9006W,SM-G900K,SM-G900L,SM-G900R6,SM-G900S,SM-G900P,SM-G900T,SM-G900R4,SM-G900V,SM-G900X,SM-G906K,SM-G906L,SM-G906S,SM-G870F,SAMSUNG-SM-G870A,SM-G870W,SM-G900FD,SM-G900FG,SM-G860P,SM-G901F,SM-G800H,SM-G800F,SM-G800Y,SM-G800R4,SM-G800HQ,SM-G800M,SAMSUNG-SM-G800A,SM-G800X")) {
				return DeviceModel.SAMSUNG_GALAXY_S5;
			} else if(matchesModel("SM-G920F,SM-G920I,SM-G920X,SM-G920R7,SAMSUNG-SM-G920AZ,SAMSUNG-SM-G920A,SM-G920W8,SM-G9200,SM-G9208,SM-G9209,SM-G920K,SM-G920L,SM-G920R6,SM-G920T1,SM-G920S,SM-G920P,SM-S906L,SM-G920T,SM-G920R4,SM-G920V,SAMSUNG-SM-G890A,404SC,SCV31,SM-G925F,SM-G925I,SM-G925X,SM-G925R7,SAMSUNG-SM-G925A,SM-G925W8,SM-G9250,SM-G925K,SM-G925L,SM-G925R6,SM-G925S,SM-G925P,SM-G925T,SM-G925R4,SM-G925V,SM-G9287,SM-G9287C,SM-G928C,SM-G928F,SM-G928G,SM-G928I,SM-G928X,SAMSUNG-SM-G928A,SM-G928W8,SM-G9280,SM-G928K,SM-G928L,SM-G928S,SM-G928P,SM-G928T,SM-G928V")) {
				return DeviceModel.SAMSUNG_GALAXY_S6;
			} else if(matchesModel("SC-02F,SCL22,SM-N900,SM-N9000Q,SM-N9005,SM-N9006,SM-N9007,SM-N9008V,SM-N9009,SM-N900U,SAMSUNG-SM-N900A,SM-N900W8,SM-N900K,SM-N900L,SM-N900S,SM-N900P,SM-N900T,SM-N900R4,SM-N900V,SM-N9007")) {
				return DeviceModel.SAMSUNG_GALAXY_NOTE_3;
			} else if(matchesModel("SM-N916K,SM-N916L,SM-N916S,SM-N910H,SM-N910C,SM-N910K,SM-N910L,SM-N910S,SM-N910U,SM-N910G,SM-N910X,SAMSUNG-SM-N910A,SM-N910F,SM-N910W8,SM-N9106W,SM-N9108V,SM-N9109W,SM-N9100,SM-N910P,SM-N910T,SM-N910T2,SM-N910T3,SM-N910R4,SM-N910V")) {
				return DeviceModel.SAMSUNG_GALAXY_NOTE_4;
			} else if(matchesModel("SM-N9208,SM-N920C,SM-N920F,SM-N920G,SM-N920I,SM-N920X,SM-N920R7,SAMSUNG-SM-N920A,SM-N920W8,SM-N9200,SM-N920K,SM-N920L,SM-N920R6,SM-N920S,SM-N920P,SM-N920T,SM-N920R4,SM-N920V")) {
				return DeviceModel.SAMSUNG_GALAXY_NOTE_5;
			} else if(matchesModel("SCL24,SM-N915K,SM-N915L,SM-N915S,M-N9150,SM-N915F,SM-N915FY,SM-N915G,SM-N915X,SAMSUNG-SM-N915A,SM-N915W8,SM-N915P,SM-N915T,SM-N915T3,SM-N915R4,SM-N915V")) {
				return DeviceModel.SAMSUNG_GALAXY_NOTE_EDGE;
			} else if(matchesModel("SM-E500H,SM-E500F,SM-E500M,SM-S978L,SM-E500YZ")) {
				return DeviceModel.SAMSUNG_GALAXY_E5;
			} else if(matchesModel("SGH-N075T,SM-J100H,SM-J100ML,SM-S777C,SM-J100F,SM-J100G,SM-J100M,SM-J100FN,SM-J100MU,SM-J100Y,SM-J100VPP,SM-J120F,SM-J120M,SM-J110F,SM-J110G,SM-J110M,SM-J110H,SM-J110L,SM-J120H,SM-J200H,SM-J200F,SM-J200G,SM-J200GU,SM-J200M,SM-J200Y,SM-J200BT,SM-J3109,SM-J320P,SM-J320H,SM-J320F,SM-J500H,SM-J5007,SM-J500F,SM-J500G,SM-J500M,SM-J5008,SM-J500N0,SM-J500FN,SM-J500Y,SM-J700K,SM-J700H,SM-J700F,SM-J700M,SM-J7008")) {
				return DeviceModel.SAMSUNG_GALAXY_J_XXX;				
			} else if(matchesModel("GT-I9060,GT-I9060L,GT-I9082C,GT-I9063T,GT-I9168,GT-I9168I,GT-I9060C,GT-I9060I,GT-I9060M,SCH-I879E")) {
				return DeviceModel.SAMSUNG_GRAND_NEO;
			} else if(matchesModel("SM-G530H,SM-G530BT,SM-G5306W,SM-G5308W,SM-G530F,SM-G530M,SM-G5309W,SM-G530MU,SM-G530Y,SM-G530R7,gprimelteacg,SM-G530W,SM-G530T1,SM-G530P,SM-S920L,SM-G530T,SM-G530R4,SM-G530FZ,SAMSUNG-SM-G530AZ,SM-G531H,SM-G531BT,SM-G531F,SM-G531M,SM-G531Y")) {
				return DeviceModel.SAMSUNG_GRAND_PRIME;
			} else if (matchesModel("SM-G386T1,SM-G386W,GT-I8262,GT-I8260,GT-I8260L")) {
				return DeviceModel.SAMSUNG_GALAXY_CORE;
			} 
		} else if (Build.MANUFACTURER.compareToIgnoreCase("htc") == 0) {
			if(matchesModel("HTC 801e,HTC One,HTC One 801e,HTC_PN071,HTC 802t,HTC 802t 16GB,HTC 802w,HTC One dual sim,HTC 802d,HTC One dual 802d,HTCONE,HTC6500LVW")) {
				return DeviceModel.HTC_ONE_M7;
			} else {
				return DeviceModel.HTC;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("huawei") == 0) {
			if(matchesModel("NEXUS 6P")) {
				return DeviceModel.NEXUS_6P;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("lge") == 0) {
			// Matching compares the whole model string, so "NEXUS 5" does not match a Nexus 5X,
			// and that device goes on to the next test.
			if(matchesModel("NEXUS 5")) {
				return DeviceModel.NEXUS_5;
			} else if (matchesModel("NEXUS 5X")) {
				return DeviceModel.NEXUS_5X;
			} else if (matchesModel("LG-P880,LG-P880G")) {
				return DeviceModel.LG_P800;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("motorola") == 0) {
			if (matchesModel("NEXUS 6")) {
				return DeviceModel.NEXUS_6;
			} else if(matchesModel("XT1028,XT1031,XT937C,XT1002,XT1003,XT1008,XT1032,XT1034,XT939G,XT1033,XT1069,titan_retbr_dstv,XT1063,XT1064,XT1068,titan_niibr_ds,MotoG3,MotoG3-TE,XT1039,XT1040,XT1042,XT1045,XT1072,XT1077,XT1079,XT1078,Moto G (4)")) {
				return DeviceModel.MOTO_G;
			} else if(matchesModel("XT1049,XT1050,XT1052,XT1053,XT1055,XT1056,XT1058,XT1060")) {
				return DeviceModel.MOTO_X_1ST_GEN;
			} else if(matchesModel("XT1085,XT1092,XT1093,XT1094,XT1095,XT1096,XT1097,XT1098")) {
				return DeviceModel.MOTO_X_2ND_GEN; 
			} else if(matchesModel("XT1030")) {
				return DeviceModel.MOTOROLA_DROID_MINI;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("oneplus") == 0) {
			if(matchesModel("A0001,ONE")) {
				return DeviceModel.ONE_PLUS;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("sony") == 0) {
			if(matchesModel("C2104,C2105")) {
				return DeviceModel.XPERIA_L;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("wiko") == 0) {
			if(matchesModel("HIGHWAY 4G")) {
				return DeviceModel.HIGHWAY_4G;
			}
		} else if (Build.MANUFACTURER.compareToIgnoreCase("fly") == 0) {
			if(matchesModel("FS502")) {
				return DeviceModel.FLY_FS502;
			}
		} 
		
		// Reached by makers outside the branches above, and by Samsung, Huawei, LG, Motorola,
		// OnePlus, Sony, Wiko and Fly models not found in their lists.
		return DeviceModel.UNKNOWN;
	}
	
	
	/**
	 * Splits targetModel on commas and reports whether any entry equals Build.MODEL, ignoring
	 * case. Entries are not trimmed, so a space beside a comma becomes part of the code and would
	 * stop it matching.
	 */
	private static boolean matchesModel(final String targetModel) {
		try {
			final String[] targetModels = targetModel.split(",");
			// Locale.ENGLISH keeps the uppercasing independent of the device language, so for
			// example Turkish rules cannot turn 'i' into a dotted capital I.
			final String unknownModel = Build.MODEL.toUpperCase(Locale.ENGLISH);
			
			for (String tempModel : targetModels) {
				if (tempModel.compareToIgnoreCase(unknownModel) == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null Build.MODEL failing in toUpperCase, is logged and the
			// list counts as not matching, so detection continues with the next branch.
			logError("Devices", "isModel", "Unexpected problem checking for device model.", e);
		}
		
		return false;
	}
}
