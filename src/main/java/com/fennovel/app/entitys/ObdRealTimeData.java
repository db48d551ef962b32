/*
 * Holds one snapshot of vehicle OBD readings, with every measurement kept as a string. Each getter
 * returns its field unchanged, with no parsing, rounding or default, so callers get null for any
 * reading that was not supplied and must format or parse values themselves. Extra readings come as
 * key/value entries in obdExtendsData. faultInfoList carries fault entries as plain strings. A few
 * fields, such as fuelLevelPercent and faultInfoList, have no getter and are read as public
 * fields.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class ObdRealTimeData {

    public String vin;

    public String totalMileage;

    public String accumulateMileage;

    public String voltage;

    public String rotationSpeed;

    public String speed;

    public String waterTemperature;

    public String obdSupplementTime;

    public String totalFuel;

    public String fuelConsumption;

    public String instantFuelConsumption;

    public String eventTime;


    //subclass
    public List<ObdExtendsInfo> obdExtendsData;

    /**
     * Fault entries as raw strings. There is no getter, so callers read the field directly and
     * must allow for null when none were supplied.
     */
    public String[] faultInfoList;

    public String getVinStr(){
        return vin;
    }

    public String getTotalMileage(){
        return totalMileage;
    }

    public String getAccumulateMileage(){
        return  accumulateMileage;
    }

    public String getVoltage(){
        return voltage;
    }

    public String getRotationSpeed(){
        return  rotationSpeed;
    }

    public String getSpeed(){
        return speed;
    }

    public String getWaterTemperature(){
        return waterTemperature;
    }

    public String getObdSupplementTimeStr(){
        return obdSupplementTime;
    }

    public String getTotalFuel(){
        return totalFuel;
    }

    public String getFuelConsumptionStr(){
        return fuelConsumption;
    }

    public String getInstantFuelConsumptionStr(){
        return instantFuelConsumption;
    }

    public String getEventTime(){
        return eventTime;
    }

    /**
     * Non-static inner class, so creating one in plain Java needs an enclosing ObdRealTimeData
     * instance. Each entry is a key/value reading with its own enableFlag.
     */
    public class ObdExtendsInfo {

        public String key;

        public String value;

        public boolean enableFlag;
    }


    //oil
    public String dieselFuelUsed; // 累计耗油量

    public String getDieselFuelUsedStr(){
        return dieselFuelUsed;
    }

    //空气
    public String manifoldPressure; // 进气歧管绝对压力

    public String getManifoldPressureStr(){
        return manifoldPressure;
    }

    public String engineInletAirTemperature; //进气温度

    public String getEngineInletAirTemperatureStr(){
        return engineInletAirTemperature;
    }

    public String atmosphericPressure; //大气压力

    public String getAtmosphericPressureStr(){
        return  atmosphericPressure;
    }


    public String intakeManifoldTemperature; //进气歧管温度

    public String getIntakeManifoldTemperatureStr(){
        return intakeManifoldTemperature;
    }


    public String airFlow;  //空气流量

    public String getAirFlowStr(){
        return  airFlow;
    }

    //fault
    public String faultIndicatorLight; // 故障指示灯

    public String getFaultIndicatorLightStr(){
        return faultIndicatorLight;
    }

    public String faultEventTime; // 故障指令获取时间

    public String getFaultEventTime(){
        return  faultEventTime;
    }

    //power
    public String engineRunTime; // 发动机运行时间

    public String getEngineRunTimeStr(){
        return engineRunTime;
    }

    public String totalEngineRunTime; //累计工作时长

    public String getTotalEngineRunTimeStr(){
        return  totalEngineRunTime;
    }

    /**
     * Has no getter in this class, unlike most readings here, so it is read as a public field.
     */
    public String fuelLevelPercent; //燃油液位


    public String enginePercentTorque; // 发动机扭矩百分比

    public String getEnginePercentTorqueStr(){
        return  enginePercentTorque;
    }

    public String highResolutionDistance; //总里程

    public String getHighResolutionDistanceStr(){
        return  highResolutionDistance;
    }


}
