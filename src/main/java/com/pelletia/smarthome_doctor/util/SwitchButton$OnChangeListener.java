package com.pelletia.smarthome_doctor.util;
