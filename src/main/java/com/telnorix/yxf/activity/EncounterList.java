package com.telnorix.yxf.activity;

public class EncounterList extends TitledActivity {
}
