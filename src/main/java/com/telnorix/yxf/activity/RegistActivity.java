package com.telnorix.yxf.activity;

public class RegistActivity extends TitledActivity {
}
