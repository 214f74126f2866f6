package com.telnorix.yxf.activity;

public class RegistAuthActivity extends TitledActivity {
}
